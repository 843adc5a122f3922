/*
 * Client-side callback object that the service calls through the binder. It passes events on to
 * the owning AudioPlayer's listener, checking each time because the listener may be null. Seek
 * completion and release are received but not passed on.
 */
package com.cyvotia.app375310.media.audio;

import com.cyvotia.aidl.AudioServiceCallbackBinder;

final class PlayerCallbackForwarder extends AudioServiceCallbackBinder {
    private AudioPlayer owner;

    PlayerCallbackForwarder(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onStarted() {
        if (owner.listener != null) {
            owner.listener.onStarted();
        }
    }

    @Override
    public final void onSeekComplete() {
    }

    @Override
    public final void onResumed() {
        if (owner.listener != null) {
            owner.listener.onResumed();
        }
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final void onProgress(float position) {
        if (owner.listener != null) {
            owner.listener.onProgress(position);
        }
    }

    @Override
    public final void onPrepared() {
        if (owner.listener != null) {
            owner.listener.onStopped();
        }
    }

    @Override
    public final void onPaused() {
        if (owner.listener != null) {
            owner.listener.onPaused();
        }
    }

    @Override
    public final void onError(String error) {
        if (owner.listener != null) {
            owner.listener.onError(error);
        }
    }

    @Override
    public final void onCompleted() {
        if (owner.listener != null) {
            owner.listener.onCompleted();
        }
    }

    @Override
    public final void onBufferUpdate(float percent) {
        // maxBuffer keeps the highest fraction seen: 0.4 followed by 0.3 leaves 0.4, although the
        // listener still receives 0.3.
        if (percent > owner.maxBuffer) {
            owner.maxBuffer = percent;
        }
        if (owner.listener != null) {
            owner.listener.onBufferUpdate(percent);
        }
    }
}
