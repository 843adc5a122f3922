/*
 * A download listener that starts a stored intent and closes the feed launch activity with no
 * transition animation. The launch happens in the progress callback. Success and message callbacks
 * do nothing, and errors are only logged.
 */
package com.cyvotia.app375310.activity;

import android.content.Intent;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;

final class FeedLaunchCallback implements DownloadListener {
    private FeedLaunchActivity activity;
    private Intent intent;

    FeedLaunchCallback(FeedLaunchActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onSuccess(final Object instance, final Integer messageId) {
    }

    @Override
    public final void onProgress(final Object instance, final Integer progress) {
        // The launch is tied to progress, not to onSuccess. A listener that reports progress more
        // than once starts the intent each time.
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onMessage(final String message) {
    }

    @Override
    public final void onError(final Exception exception, final Integer messageId) {
        ErrorReporter.logException(exception);
    }

}
