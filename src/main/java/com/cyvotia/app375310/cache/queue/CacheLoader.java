package com.cyvotia.app375310.cache.queue;

import android.content.Context;

import com.cyvotia.app375310.cache.Cache;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;

/**
 * Cache that loads its entries on a background TaskQueue and limits how often one entry may be
 * queued again.
 */
public class CacheLoader extends Cache {

	private TaskQueue queue;
	private int maxAttempts = 5;
	
	public CacheLoader(Context context, int maxQueueSize, int maxCacheSize) {
		super(context, maxQueueSize, maxCacheSize);
	}
	
	@Override
	public void init(Context context) {
		super.init(context);
		// load() uses the queue without a null check, so init() must run before the first load.
		queue = new TaskQueue();
		queue.start();
	}
	
	/**
	 * Cancels the load task that is currently running, if any.
	 */
	public final void refresh() {
		if (queue != null) {
			queue.cancelCurrent();
		}
	}

	/**
	 * Loads the entry for the given key, queueing it when it still has to be
	 * fetched, and reports the entry and its result code to the listener.
	 * @param key Unique identifier for the data entry
	 * @param listener Receives the entry and its result code
	 */
	public final void load(Comparable key, DownloadListener listener) {
		Loadable loadable = (Loadable)super.get(key);
		if (loadable != null) {
			int result = loadable.getResult();
			// When a subclass returns true, both the result check and the attempt limit are
			// skipped.
			boolean cachingEnabled = isBypassingLimits();
			if (!cachingEnabled) {
				// results in the 0x01000000 group may be loaded again
				if ((loadable.getResult() & 0x11000000)
						== 0x01000000) {
					cachingEnabled = true;
				}
			}
			if (!cachingEnabled) {
				// A maxAttempts of zero or less means no limit. The check runs before the
				// increment, so the default of 5 lets attempts 0 to 5 through, which is six queued
				// loads.
				if (maxAttempts > 0 && loadable.getAttempts() > maxAttempts) {
					cachingEnabled = false;
					StatsModule.getTracker().warn("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
				} else {
					cachingEnabled = true;
				}
			}
			
			if (cachingEnabled) {
				// An entry that is already loaded is reported at once and never queued.
				if (loadable.isLoaded()) {
					listener.onSuccess(loadable, Integer.valueOf(0x01000010));
					listener.onProgress(loadable, 0x01000010);
				} else {
					// Attempts are counted when a load is queued, not when it finishes.
					loadable.incrementAttempts();
					
					// A queue whose thread has left its loop would never run this request, so a
					// new thread is started first.
					if (queue.isFinished()) {
						StatsModule.getTracker().debug("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new LoadRequest(loadable, listener, context));
				}
			} else {
				// An entry over its attempt limit gets its stored result again, with no new load.
				listener.onSuccess(loadable, Integer.valueOf(result));
				listener.onProgress(loadable, result);
			}
		}  else {
			// no entry is stored under the key
			listener.onSuccess((Object) null, Integer.valueOf(0x10000001));
			listener.onProgress(null, 0x10000001);
		}
	}
	
	/**
	 * Subclasses return true to load every entry whatever its result or attempt count.
	 */
	protected boolean isBypassingLimits() {
		return false;
	}

	/**
	 * Zero or a negative value removes the limit.
	 */
	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
