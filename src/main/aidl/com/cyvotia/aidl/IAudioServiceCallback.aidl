package com.cyvotia.aidl;

/** What the audio service reports back to the player that registered for it. */
interface IAudioServiceCallback {
    void onStarted();
    void onSeekComplete();
    void onResumed();
    void onReleased();
    void onProgress(float percent);
    void onPrepared();
    void onPaused();
    void onError(String message);
    void onCompleted();
    void onBufferUpdate(float percent);
}
