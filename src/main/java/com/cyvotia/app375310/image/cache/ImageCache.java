/*
 * Image cache built on CacheLoader, with capacities, TTL, byte limit and reap cycle read from
 * AppProperties or their defaults. Each entry stored through put is pointed back at this cache so
 * it can reach the BitmapDecoder set via setLoader. Until a loader is set, entries fetching from
 * the provider download nothing.
 */
package com.cyvotia.app375310.image.cache;

import android.content.Context;

import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.cache.queue.CacheLoader;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.image.decode.BitmapDecoder;
import com.cyvotia.app375310.util.Storage;

public final class ImageCache extends CacheLoader {

	private BitmapDecoder loader;
	
	public ImageCache(Context context) {
		super(context, AppProperties.getInstance().getInt("image.cache.initialCapacity", 1),
				AppProperties.getInstance().getInt("image.cache.maxCapacity", 200));	
	}
	
	@Override
	public final void init(Context context) {
		super.init(context);
		
		this.setDefaultTtl(AppProperties.getInstance().getLong("image.cache.defaultTTL", 
				600000L));
		// Both branches default to 5242880 bytes; only the property key differs by whether
		// external storage is mounted.
		if (Storage.isExternalStorageMounted()) {
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxSDCapacityBytes", 
					5242880L));
		} else {
			this.setMaxCapacityBytes(AppProperties.getInstance().getLong("image.cache.maxCapacityBytes", 
					5242880L));
		}
		this.setReapCycle(AppProperties.getInstance().getLong("image.cache.reapCycle",
				60000L));
		
	}
	
	@Override
	public final boolean put(Comparable key, CacheEntry entry) {
		// Keys must be URL strings and entries ImageCacheRefs, or these casts throw
		// ClassCastException.
		String url = (String) key;
		ImageCacheRef ref = (ImageCacheRef) entry;
		ref.setProvider(this);
		return super.put(url, ref);
	}
	
	public final BitmapDecoder getLoader() {
		return loader;
	}
	
	public final void setLoader(BitmapDecoder loader) {
		this.loader = loader;
	}
	
}
