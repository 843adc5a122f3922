/*
 * Download listener tied to one activity. A success posts an empty message with code 10002 to that
 * activity's handler, and an error goes to the error reporter. Message and progress events are
 * ignored.
 */
package com.cyvotia.app375310.album.callback;

import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;

/** Callback based on an activity instance */
public final class ActivityMessageCallback implements DownloadListener {
	private BaseActivity activity;

	public ActivityMessageCallback(BaseActivity activity) {
		this.activity = activity;
	}

	public void onMessage(String message) {
	}

	public void onSuccess(Object result, Integer statusCode) {
		activity.getHandler().sendEmptyMessage(10002);
	}

	public void onError(Exception ex, Integer statusCode) {
		ErrorReporter.logException(ex);
	}

	public void onProgress(Object result, Integer statusCode) {
	}
}
