/*
 * Bridges the feed loader's download callbacks into FeedFetchTask: messages go straight to the
 * task's listener, and errors are parked in the task's exception field for onPostExecute. Success
 * and progress are ignored because the task reports the feed itself.
 */
package com.cyvotia.app375310.db;

import com.cyvotia.app375310.listeners.DownloadListener;

final class FeedFetchListenerAdapter implements DownloadListener {

    private FeedFetchTask task;

    FeedFetchListenerAdapter(final FeedFetchTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result, Integer outcome) {
    }

    @Override
    public final void onProgress(Object result, Integer outcome) {
    }

    @Override
    public final void onMessage(final String message) {
        task.listener.onMessage(message);
    }

    @Override
    public final void onError(Exception e, Integer outcome) {
        task.exception = e;
    }

}
