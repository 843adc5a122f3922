package com.cyvotia.app375310.activity;

import com.cyvotia.app375310.media.audio.AudioListener;

/**
 * Binds the video screen to the audio service only to pause any audio that is playing, so the two
 * do not play at once. onPrepared is called once the service is bound; the other callbacks are
 * ignored.
 */
final class VideoAudioListener implements AudioListener {
    private final VideoViewActivityNew videoActivity;

    VideoAudioListener(final VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onPrepared() {
        if (videoActivity.audioPlayer != null && videoActivity.audioPlayer.isPlaying()) {
            videoActivity.audioPlayer.pause();
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onProgress(float percent) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onBufferUpdate(float bufferPercent) {
    }
}
