/*
 * A CacheStore whose file lives in the same cache directory that AndroidCachePersistable uses,
 * found through AppManager's cache compat helper.
 */
package com.cyvotia.app375310.cache.store;

import android.content.Context;

import com.cyvotia.app375310.AppManager;

import java.io.File;

public final class AppCacheStore extends CacheStore {

	public AppCacheStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory(Context context) {
		return AppManager.getInstance().getCache().getCompat().getCacheDir(context);
	}
}
