package com.cyvotia.app375310.cache;

import android.content.Context;

import java.io.File;

/**
 * Keeps cached files in the app's internal cache directory.
 */
public class DefaultCacheDir implements CacheDirProvider {

    @Override
    public File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
