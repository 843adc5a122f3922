/*
 * Runs one LoadRequest as an AsyncTask. The background step calls the entry's load, stores the
 * code with setResult and calls the listener's onSuccess, then onPostExecute passes the returned
 * code to onProgress.
 */
package com.cyvotia.app375310.cache.queue;

import android.os.AsyncTask;

import com.cyvotia.app375310.error.ErrorReporter;

public final class LoadTask extends AsyncTask {

	private LoadRequest request;

	@Override
	protected final Object doInBackground(Object[] params) {
		return doLoad((LoadRequest[])params);
	}
		
	@Override
	protected final void onPostExecute(Object result) {

		// Holds 0x10000100 when the background load threw an exception; the request is stored
		// before load runs, so the listener can still be reached.
		Integer integer = (Integer)result;
		if (request != null && request.getListener() != null) {
			request.getListener().onProgress(request.getEntry(), integer);
		}
	}
	
	private Integer doLoad(LoadRequest ... requests) {
		int result;
		try {
			request = requests[0];
			result = request.getEntry().load(request.getContext(), request.getListener());
			request.getEntry().setResult(result);
			if (request.getListener() != null) {
				request.getListener().onSuccess(request.getEntry(), Integer.valueOf(result));
			}
		} catch (Exception e) {
			ErrorReporter.logException(e);
			// result code for a load that failed with an exception
			result = 0x10000100;
		}

		return result;
	}
}
