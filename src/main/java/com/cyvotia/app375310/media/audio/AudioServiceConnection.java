/*
 * Receives the bind result for an AudioPlayer and wires up the session in order: the proxy is
 * stored, the player's callback is registered, initSession sends the clip details, and then the
 * listener's onPrepared runs. Any failure in that sequence is only logged.
 */
package com.cyvotia.app375310.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioServiceBinder;
import com.cyvotia.app375310.error.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {
    private AudioPlayer owner;

    AudioServiceConnection(AudioPlayer owner) {
        this.owner = owner;
    }

    public final void onServiceConnected(ComponentName className, IBinder boundService) {
        try {
            owner.serviceProxy = AudioServiceBinder.asInterface(boundService);
            owner.serviceProxy.registerCallback(owner.callbacks);
            owner.initSession();

            if (owner.listener != null) {
                owner.listener.onPrepared();
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
        // AudioPlayer's query methods then fall back to their null-proxy defaults.
        owner.serviceProxy = null;
    }
}
