package com.cyvotia.aidl;

/** The player side of IAudioServiceCallback: PlayerCallbackForwarder fills it in. */
public abstract class AudioServiceCallbackBinder extends IAudioServiceCallback.Stub {
}
