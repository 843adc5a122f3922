/*
 * Carries one queued load: the entry to fetch, the listener to notify and the Context passed to
 * the entry's load. CacheLoader builds it and LoadTask reads it back through the getters.
 */
package com.cyvotia.app375310.cache.queue;

import android.content.Context;

import com.cyvotia.app375310.listeners.DownloadListener;

public final class LoadRequest {

	private DownloadListener listener;
	private Loadable entry;
	private Context context;
	
	public LoadRequest(Loadable entry, DownloadListener listener, Context context) {
		this();
		this.listener = listener;
		this.entry = entry;
		this.context = context;
	}
	
	public LoadRequest() {
		
	}

	public final DownloadListener getListener() {
		return listener;
	}

	public final Loadable getEntry() {
		return entry;
	}
	
	public final Context getContext() {
		return context;
	}
}
