/*
 * Adds progress, success and error callbacks, each tagged with an Integer request.
 */
package com.cyvotia.app375310.listeners;

public interface DownloadListener extends StatusListener {
    void onProgress(Object data, Integer request);

    void onSuccess(Object result, Integer request);

    void onError(Exception error, Integer request);
}
