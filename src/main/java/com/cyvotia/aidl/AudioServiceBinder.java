package com.cyvotia.aidl;

/** The service side of IAudioService: AudioServiceStub fills it in. */
public abstract class AudioServiceBinder extends IAudioService.Stub {
}
