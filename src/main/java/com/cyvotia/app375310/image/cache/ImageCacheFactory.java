/*
 * Creates a new ImageCacheRef for a URL key, with thumbnail size from AppProperties (100 by 100 by
 * default) and its provider set to the cache given at construction, so new entries load through
 * that cache's decoder.
 */
package com.cyvotia.app375310.image.cache;

import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.cache.EntryFactory;
import com.cyvotia.app375310.config.AppProperties;

public final class ImageCacheFactory implements EntryFactory {

	private ImageCache cache;
	
	public ImageCacheFactory(ImageCache cache) {
		this.cache = cache;
	}
	
	@Override
	public final CacheEntry create(Comparable key) {
		String url = (String) key;
		ImageCacheRef ref = new ImageCacheRef();
		ref.setUrl(url);
		ref.setThumbWidth(AppProperties.getInstance().getInt("image.thumbnail.width", 100));
		ref.setThumbHeight(AppProperties.getInstance().getInt("image.thumbnail.height", 100));
		ref.setProvider(cache);
		return ref;
	}

}
