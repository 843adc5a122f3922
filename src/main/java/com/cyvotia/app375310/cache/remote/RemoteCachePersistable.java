/*
 * A cache entry keyed and named by its URL that fetches itself through two subclass hooks and
 * saves its result code, URL and last load time as a map. load asks checkStatus first and goes to
 * the provider only for codes in the 0x10000000 group or the expired code 0x100, and only while
 * connected.
 */
package com.cyvotia.app375310.cache.remote;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.cache.queue.Loadable;
import com.cyvotia.app375310.cache.store.AndroidCachePersistable;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.loader.Named;
import com.cyvotia.app375310.services.ConnectionState;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Digests;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable 
	implements Loadable, Named {

	protected String url;
	/**
	 * 0x01111111 masked with 0x11000000 gives 0x01000000, so CacheLoader lets a new entry load
	 * without checking attempts.
	 */
	private int result = 0x01111111;
	private int attempts = 0;
	/**
	 * Stays -1 until a fetch returns a code in the 0x01000000 group.
	 */
	private long lastLoadedTime = -1;
	
	@Override
	public final Comparable getKey() {
		return url;
	}

	@Override
	public final String getName() {
		return url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public final int getResult() {
		return result;
	}

	@Override
	public final void setResult(int result) {
		this.result = result;
	}
		
	@Override
	public final String getFileName() {
		return Digests.md5Hash(url);
	}
	
	@Override
	public final void loadFromMap(Map map) {
		// All three keys must be present: parseInt and parseLong throw on a missing value.
		result = Integer.parseInt((String)map.get("result"));
		lastLoadedTime = Long.parseLong((String)map.get("lastTimeLoadedFromProvider"));
		url = (String)map.get("url");
	}
	
	@Override
	public final Map toMap() {
		Map map = new HashMap();
		map.put("result", String.valueOf(result));
		map.put("url", url);
		map.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadedTime));
		return map;
	}

	@Override
	public final int load(Context context, DownloadListener listener) {
		int output = checkStatus(context);
		// Example: 0x10000005 & 0x11000000 is 0x10000000, so it fetches; 0x100 masks to 0 and
		// falls to the expired branch.
		if ((output & 0x11000000) == 0x10000000) {
			output = fetchRemote(context, listener);
			if ((output & 0x11000000) == 0x01000000) {
				lastLoadedTime = System.currentTimeMillis();
			}
		} else if (output == 0x100) {
			// the entry had expired
			StatsModule.getTracker().warn(url + " has expired, force load from provider...");
			int refetched = fetchRemote(context, listener);
			if ((refetched & 0x11000000) == 0x01000000) {
				lastLoadedTime = System.currentTimeMillis();
				// A failed refetch leaves 0x100 as the returned code, unlike the first branch,
				// which returns the fetch code.
				output = refetched;
			}
		} 
		return output;
	}
	
	/**
	 * Loads from the provider when connected, otherwise returns the offline result code.
	 */
	private final int fetchRemote(Context context, DownloadListener listener) {
		if (AppManager.getInstance().getConnectivity().getState().equals(ConnectionState.CONNECTED)) {
			return fetchFromProvider(context, listener);
		} else {
			return 0x10001110;
		}
	}

	@Override
	public final boolean readState(Context context) {
		return true;
	}
	
	@Override
	public final int getAttempts() {
		return attempts;
	}

	@Override
	public final void incrementAttempts() {
		attempts++;
	}
	
	protected abstract int fetchFromProvider(Context context, DownloadListener listener);
	protected abstract int checkStatus(Context context);
}
