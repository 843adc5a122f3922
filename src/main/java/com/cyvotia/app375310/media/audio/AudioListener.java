/*
 * Callbacks a client implements to hear about playback state, progress, buffering, errors and
 * completion of audio.
 */
package com.cyvotia.app375310.media.audio;

public interface AudioListener {
    void onStarted();

    void onProgress(float percent);

    void onStopped();

    void onPaused();

    void onResumed();

    void onError(String errorMessage);

    void onCompleted();

    void onPrepared();

    void onBufferUpdate(float bufferPercent);
}
