/*
 * A cache entry that fetches itself: load returns a result code, kept through setResult and
 * getResult, beside a count of load attempts.
 */
package com.cyvotia.app375310.cache.queue;

import android.content.Context;

import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.listeners.DownloadListener;

public interface Loadable extends CacheEntry {

    public int load(Context context, DownloadListener listener);
	public void setResult(int result);
	public boolean isLoaded();
	public int getResult();
	public int getAttempts();
	public void incrementAttempts();

}
