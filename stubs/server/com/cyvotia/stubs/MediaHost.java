// The media side of the device for DeviceHost. Robolectric neither binds an app's own service nor
// decodes media nor has a browser: this binds the app's services for real
// (robolectric.bindRealServices), plays every MediaPlayer source the server serves as 30 s of media
// buffered to -Dhost.buffer percent (default 100) once playback starts, prepares a VideoView whose
// video the server serves (else calls its error listener), and installs a browser for http(s) links.
package com.cyvotia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

final class MediaHost {
    private static final int DURATION_MS = 30000;
    private static final Set<VideoView> prepared = Collections.newSetFromMap(new WeakHashMap<>());

    static void install() {
        System.setProperty("robolectric.bindRealServices", "true");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (!served(ReflectionHelpers.getField(source, "dataSource"))) return null;
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0);
            info.scheduleEventAtOffset(1, (player, shadow) -> ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(
                    player, "mOnBufferingUpdateListener").onBufferingUpdate(player, Integer.getInteger("host.buffer", 100)));
            return info;
        });
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    /** Prepares the video views under v that have a video and were not prepared yet. */
    static void prepareVideos(View v) {
        if (v instanceof VideoView && shadowOf((VideoView) v).getVideoURIString() != null && prepared.add((VideoView) v)) {
            ShadowVideoView video = shadowOf((VideoView) v);
            if (served(video.getVideoURIString())) {
                video.setDuration(DURATION_MS);
                video.getOnPreparedListener().onPrepared(null);
            } else {
                video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            prepareVideos(((ViewGroup) v).getChildAt(i));
        }
    }

    private static boolean served(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                return c.getResponseCode() == 200;
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
