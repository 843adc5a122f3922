/*
 * Progress thread for the audio service that sends each changed position fraction to the service's
 * registered callback. It skips the send when no callback is set and reports delivery failures
 * through reportError.
 */
package com.cyvotia.app375310.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app375310.media.PlaybackProgressThread;

final class PlaybackProgressPoller extends PlaybackProgressThread {
    private AudioServiceStub stub;

    PlaybackProgressPoller(AudioServiceStub audioServiceStub, MediaPlayer player) {
        super(player);
        stub = audioServiceStub;
    }

    public final void onProgress(float percent) {
        if (stub.service.callback != null) {
            try {
                stub.service.callback.onProgress(percent);
            } catch (Exception e) {
                stub.service.reportError(e);
            }
        }
    }

}
