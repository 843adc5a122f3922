/*
 * Long-running Android service that owns the single MediaPlayer and exposes control through
 * AudioServiceStub, the binder returned from onBind. Its fields are package-private because the
 * stub and PlaybackProgressPoller read and replace them directly. There is one callback slot,
 * filled by registerCallback. The player reports preparation, buffering, seeks and completion to
 * this service, which passes each on to the callback when one is registered. Failures go through
 * reportError, which logs them and also sends the message to the callback.
 */
package com.cyvotia.app375310.media.audio;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.aidl.AudioServiceBinder;
import com.cyvotia.aidl.IAudioServiceCallback;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.media.PlaybackProgressThread;
import com.cyvotia.app375310.services.StatsModule;

public class AudioService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    NotificationManager notificationManager;

    MediaPlayer mediaPlayer;

    String feedUrl;

    String entryUrl;

    IAudioServiceCallback callback;

    PlaybackProgressThread progressThread;

    String previousMediaUrl;

    String mediaUrl;
    String title;

    /**
     * Raw 0-100 value from the player, reset to 0 by load and stop; the callback receives it
     * divided by 100.
     */
    float bufferedPercent = 0f;

    // Id of the playback notification
    int notificationId = R.string.audio_service_started;

    // This is the Binder given to clients
    private final AudioServiceBinder binder = new AudioServiceStub(this);

    /**
     * Only logs. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        StatsModule.getTracker().info("MediaPlayerService onStartCommand");

        return START_STICKY; // Run until explicitly stopped.
    }

    @Override
    public void onCreate() {
        // cancelNotification and the stub's notify calls rely on this manager being set here.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        StatsModule.getTracker().info("MediaPlayerService onDestroy");

        // The player is null after stop, so release is only attempted on one that exists.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                reportError(e);
            }
        }
        cancelNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Called when MediaPlayer is ready
     */
    public void onPrepared(MediaPlayer player) {
        if (callback != null) {
            try {
                callback.onPrepared();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * From MediaPlayer#OnBufferingUpdateListener
     * @param percent the percentage (0-100) of the content that has been buffered or played thus far
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only increases of the buffered percentage are passed on
        if (callback != null && bufferedPercent < (float) percent) {
            // Example: after 25, a report of 40 stores 40 and sends 0.4, and a later 30 is
            // dropped. Updates that arrive while no callback is registered are not recorded
            // either.
            bufferedPercent = (float) percent;
            try {
                callback.onBufferUpdate(((float) percent / (float) 100));
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * Called when a seek operation has completed
     */
    public void onSeekComplete(MediaPlayer player) {
        if (callback != null) {
            try {
                callback.onSeekComplete();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * Called when media being played has completed.
     */
    public void onCompletion(MediaPlayer player) {
        if (callback != null) {
            try {
                callback.onCompleted();
            } catch (RemoteException e) {
                reportError(e);
            }
        }
    }

    /**
     * Also used by the stub and the poller; a failure to deliver the message to the callback is
     * only logged.
     */
    final void reportError(Exception e) {
        ErrorReporter.logException(e);
        if (callback != null) {
            try {
                callback.onError(e.getMessage());
            } catch (RemoteException re) {
                ErrorReporter.logException(re);
            }
        }
    }

    /**
     * The stub posts its notification under this same id, so this removes that one notification.
     */
    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }
}
