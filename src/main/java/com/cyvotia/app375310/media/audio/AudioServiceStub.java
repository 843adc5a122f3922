/*
 * Binder implementation that carries out each client request by reading and replacing
 * AudioService's shared fields. load discards any current player through stop, builds a new
 * MediaPlayer wired to the service's listeners and prepares it asynchronously; start before
 * preparation fails, and start then reports the error and reloads. start and resume play, post the
 * playback notification and report to the callback, while pause and stop cancel that notification.
 * Position updates come from a PlaybackProgressPoller that start or startPolling creates and that
 * stop or stopPolling halts. Several methods answer an IllegalStateException from the player by
 * calling load, which replaces the player.
 */
package com.cyvotia.app375310.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceBinder;
import com.cyvotia.aidl.IAudioServiceCallback;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.FeedLaunchActivity;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Strings;

final class AudioServiceStub extends AudioServiceBinder {
    final AudioService service;

    AudioServiceStub(AudioService service) {
        this.service = service;
    }

    @Override
    public final void init(String feedUrl, String mediaUrl, String title, String entryUrl) {
        try {
            StatsModule.getTracker().info("MediaPlayerService init for " + entryUrl);
            // Remember the url that was set before this one
            if (!Strings.isBlank(service.mediaUrl)) {
                // Example: calling init with A and then B before any start leaves previousMediaUrl
                // as A and mediaUrl as B; start later copies mediaUrl into previousMediaUrl.
                service.previousMediaUrl = service.mediaUrl;
            }
            service.mediaUrl = mediaUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final String getMediaUrl() {
        // Prefers previousMediaUrl when it is non-blank and falls back to mediaUrl only while it
        // is blank. After start copies mediaUrl across, both name the clip that was started.
        return !Strings.isBlank(service.previousMediaUrl) ? service.previousMediaUrl : service.mediaUrl;
    }

    @Override
    public final void seekTo(int position) {
        try {
            if (service.mediaPlayer != null) {
                // With no player, the seek is ignored without any report.
                service.mediaPlayer.seekTo(position);
            }
        } catch (Exception e) {
            // A failed seek rebuilds the player from mediaUrl before reporting, so playback has to
            // go through preparation again.
            load();
            service.reportError(e);
        }
    }

    @Override
    public final int getDuration() {
        // Stays 0 when there is no player; if the player throws IllegalStateException, it is
        // rebuilt and 0 is still returned.
        int duration = 0;
        if (service.mediaPlayer != null) {
            try {
                duration = service.mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                load();
            }
        }
        return duration;
    }

    @Override
    public final float getBufferedPercent() {
        // This is the raw 0-100 value, not the 0-1 fraction sent through onBufferUpdate.
        return service.bufferedPercent;
    }

    @Override
    public final boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (IllegalStateException e) {
            // The player is rebuilt and false is returned, so a client polling isPlaying can
            // trigger a reload.
            load();
        }

        return isPlaying;
    }

    @Override
    public final void load() {
        try {
            // Kill any currently running player
            if (service.mediaPlayer != null) {
                // stop releases the old player, halts its poller, cancels the notification and
                // sends onReleased.
                stop();
            }

            // Create a new Media Player object
            service.bufferedPercent = 0;
            // bufferedPercent is zeroed first so each buffering increase of the new clip is
            // forwarded again.
            service.mediaPlayer = new MediaPlayer();

            // We are going to set the required Listener callbacks
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);

            // Prepare asynchronously; onPrepared is called when ready
            service.mediaPlayer.setDataSource(service, Uri.parse(service.mediaUrl));
            // The listeners are set before this call, so the preparation result reaches the
            // service.
            service.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // After a failure here, mediaPlayer keeps the new player, which was not prepared.
            service.reportError(e);
        }
    }

    @Override
    public final void startPolling() {
        // only polls the time position of the already set up player
        startProgressThread();
    }

    @Override
    public final void stopPolling() {
        // halt wakes the thread so it exits; clearing the field lets startProgressThread create a
        // fresh one.
        if (service.progressThread != null) {
            service.progressThread.halt();
            service.progressThread = null;
        }
    }

    @Override
    public final void start() {
        // Start audio player
        try {
            if (service.mediaPlayer != null) {
                // If this throws, for example on an unprepared player, the notification is skipped
                // and the catch reports the error and reloads.
                service.mediaPlayer.start();
                // The earlier notification is removed before a new one with the same id is posted.
                service.cancelNotification();

                // Build the notification
                CharSequence text = service.getText(R.string.audio_service_started);
                Notification notification = new Notification(android.R.drawable.ic_media_play, text, System.currentTimeMillis());

                // Explicitly open the activity represented by this Intent
                Intent notificationIntent;
                // With an entry, the notification opens FeedLaunchActivity with the feed under
                // "url" and the entry under "entry_url"; otherwise it opens MainActivity.
                if (!Strings.isBlank(service.entryUrl)) {
                    notificationIntent = new Intent(service, FeedLaunchActivity.class);
                    // Point the notification at this entry
                    Bundle bundle = new Bundle();
                    bundle.putString("url", service.feedUrl);
                    bundle.putString("entry_url", service.entryUrl);
                    StatsModule.getTracker().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
                    notificationIntent.putExtras(bundle);
                } else {
                    notificationIntent = new Intent(service, MainActivity.class);
                }
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // FLAG_CANCEL_CURRENT drops any earlier matching pending intent, so the new extras
                // are used instead of stale ones.
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                notification.setLatestEventInfo(service, service.title, service.getText(R.string.audio_service_hint), contentIntent);
                service.notificationManager.notify(service.notificationId, notification);

                // notify client we are now playing
                if (service.callback != null) {
                    service.callback.onStarted();
                }

                // Update the previous and current url
                service.previousMediaUrl = service.mediaUrl;

                // Start thread that polls for updates
                startProgressThread();
            }

        } catch (Exception e) {
            service.reportError(e);
            // The reload comes after reporting, so a failed start leaves a newly preparing player
            // for the next attempt.
            load();
        }
    }

    private void startProgressThread() {
        // A thread that was halted, or that ended itself after an IllegalStateException, reports
        // isRunning false and is replaced; a running one is kept, so repeated calls reuse it.
        if ((service.progressThread == null || !service.progressThread.isRunning()) && service.mediaPlayer != null) {
            service.progressThread = new PlaybackProgressPoller(this, service.mediaPlayer);
            service.progressThread.start();
        }
    }

    @Override
    public final void pause() {
        // Pause audio player
        try {
            if (service.mediaPlayer != null) {
                // The poller keeps running, but it reports only while the player is playing, so it
                // goes quiet during a pause.
                service.mediaPlayer.pause();
                service.cancelNotification();

                if (service.callback != null) {
                    service.callback.onPaused();
                }
            }
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void resume() throws RemoteException {
        // Resume audio player
        if (service.mediaPlayer != null) {
            // Unlike start, nothing is caught here, so player and remote callback failures reach
            // the caller; no poller is started.
            service.mediaPlayer.start();
            service.cancelNotification();

            // Build the notification
            CharSequence text = service.getText(R.string.audio_service_started);
            Notification notification = new Notification(
                    android.R.drawable.ic_media_play, text,
                    System.currentTimeMillis());

            // Explicitly open the activity represented by this Intent
            Intent notificationIntent;
            if (!Strings.isBlank(service.entryUrl)) {
                notificationIntent = new Intent(service, FeedLaunchActivity.class);
                // Point the notification at this entry
                Bundle bundle = new Bundle();
                bundle.putString("url", service.feedUrl);
                bundle.putString("entry_url", service.entryUrl);
                StatsModule.getTracker().info("Audio Service setting notification for entry [" + bundle.toString() + "]");
                notificationIntent.putExtras(bundle);
            } else {
                notificationIntent = new Intent(service, MainActivity.class);
            }
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(service, service.title, service.getText(R.string.audio_service_hint),
                    contentIntent);
            service.notificationManager.notify(service.notificationId, notification);

            // notify client we are playing again
            if (service.callback != null) {
                service.callback.onResumed();
            }
        }
    }

    @Override
    public final void stop() {
        // Kill audio player
        try {
            if (service.mediaPlayer != null) {
                // The callback hears onReleased and the poller is halted only when a player
                // existed.
                service.mediaPlayer.release();
                // A released player can answer nothing: it is dropped until load makes a new one.
                service.mediaPlayer = null;
                service.cancelNotification();

                if (service.callback != null) {
                    service.callback.onReleased();
                }

                if (service.progressThread != null) {
                    service.progressThread.halt();
                    service.progressThread = null;
                }
            }
            // Reset even when there was no player.
            service.bufferedPercent = 0f;
        } catch (Exception e) {
            service.reportError(e);
        }
    }

    @Override
    public final void registerCallback(IAudioServiceCallback cb) {
        // There is one slot, so a later registration replaces the earlier callback.
        service.callback = cb;
    }

    @Override
    public final void unregisterCallback() {
        service.callback = null;
    }
}
