package com.cyvotia.aidl;

import com.cyvotia.aidl.IAudioServiceCallback;

/** The audio service's playback controls, bound by the app's AudioPlayer. */
interface IAudioService {
    void init(String feedUrl, String mediaUrl, String title, String entryUrl);
    String getMediaUrl();
    void seekTo(int position);
    int getDuration();
    float getBufferedPercent();
    boolean isPlaying();
    void load();
    void startPolling();
    void stopPolling();
    void start();
    void pause();
    void resume();
    void stop();
    void registerCallback(IAudioServiceCallback callback);
    void unregisterCallback();
}
