/*
 * Launch activity that sets up the modules and prepares the hand-off to the web view screen. It
 * creates the manager and the database module and copies every incoming extra into an intent for
 * WebViewActivity. It then registers a FeedLaunchCallback holding that intent with the feed
 * manager, under the url extra.
 */
package com.cyvotia.app375310.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.media.audio.AudioPlayer;

public class FeedLaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.loading_screen);
            getWindow().setWindowAnimations(0);
            AppManager.getInstance().create(this);
            AppManager.getInstance().getDatabase().create(this);

            Intent nextActivity = new Intent(this, WebViewActivity.class);
            nextActivity.putExtras(getIntent().getExtras());
            nextActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            String link = getIntent().getExtras().getString("id");

            // An id extra fills entry_url only when entry_url is absent, so an explicit entry_url
            // always takes precedence.
            if (getIntent().getExtras().getString("entry_url") == null && link != null) {
                nextActivity.putExtra("entry_url", link);
            }


            String url = getIntent().getExtras().getString("url");
            FeedLaunchCallback callback = new FeedLaunchCallback(this, nextActivity);
            AppManager.getInstance().getFeedModule().getFeedManager().registerCallback(url, callback);
        } catch (Exception ex) {
            // Any failure in the setup above lands here, including missing extras; the audio
            // player steps have their own try, so a failure there is logged too.
            ErrorReporter.logException(ex);

            //On failure, create and release a fresh audio player
            try {
                AudioPlayer player = new AudioPlayer();
                player.bind();
                player.release();
                player.unbind();
            } catch (Exception x) {
                ErrorReporter.logException(x);
            }
        }
    }
}
