/*
 * Download listener for the splash screen. Each progress event sends an empty message to the
 * splash activity's handler until finished is set. Errors are only logged, and success and text
 * messages are ignored.
 */
package com.cyvotia.app375310.activity;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;

final class SplashCallback implements DownloadListener {

    private SplashActivity splashActivity;

    /**
     * Starts false and is not changed in this class. Once other code sets it true, progress events
     * stop sending messages.
     */
    boolean finished;

    SplashCallback(final SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
        finished = false;
    }

    @Override
    public void onSuccess(Object data, Integer id) {
    }

    @Override
    public void onProgress(Object data, Integer id) {
        if (!finished) {
            splashActivity.getHandler().sendEmptyMessage(10001);
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onError(Exception e, Integer id) {
        ErrorReporter.logException(e);
    }
}
