/*
 * Download listener holding a plain context. A success posts an empty message with code 10005 only
 * when the context is a BaseActivity; for any other context the success is dropped. Errors are
 * logged through the error reporter, and message and progress events do nothing.
 */
package com.cyvotia.app375310.album.callback;

import android.content.Context;

import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;

/** Callback based on a context instance */
public final class ContextMessageCallback implements DownloadListener {
	private Context context;

	public ContextMessageCallback(Context context) {
		this.context = context;
	}

	public void onMessage(String message) {
	}

	public void onSuccess(Object result, Integer statusCode) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).getHandler().sendEmptyMessage(10005);
		}
	}

	public void onError(Exception ex, Integer statusCode) {
		ErrorReporter.logException(ex);
	}

	public void onProgress(Object result, Integer statusCode) {
	}
}
