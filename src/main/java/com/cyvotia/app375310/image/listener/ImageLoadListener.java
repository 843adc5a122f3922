/*
 * Download listener for image loads. It logs errors, ignores messages and progress, and on success
 * sends message 10004 to the handler when the given context is a BaseActivity; any other context
 * gets no notice.
 */
package com.cyvotia.app375310.image.listener;

import android.content.Context;

import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.DownloadListener;

public final class ImageLoadListener implements DownloadListener {

	private Context 	context;
	
	public ImageLoadListener(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onError(Exception e, Integer callID) {
		ErrorReporter.logException(e);
	}

	@Override
	public final void onMessage(String msg) {
	
	}

	@Override
	public final void onProgress(Object cacheItem, Integer callID) {
		
	}

	@Override
	public final void onSuccess(Object cacheItem, Integer callID) {
		if (context instanceof BaseActivity)
			((BaseActivity)context).getHandler().sendEmptyMessage(10004);
	}

}
