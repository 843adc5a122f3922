/*
 * Resolves a cache directory once and keeps it in the inherited cacheDir field. When external
 * storage is mounted it uses the platform's external cache directory, creating it if needed. When
 * storage is not mounted, the platform returns null, or creation fails, it falls back to
 * SdCardCache's hand-built path logic.
 */
package com.cyvotia.app375310.cache;

import android.content.Context;

import com.cyvotia.app375310.services.StatsModule;

import java.io.File;

public final class ExternalCacheDir extends SdCardCache {

    @Override
    public final File getCacheDir(Context context) {
        if (cacheDir != null) {
            return cacheDir;
        }

        // A cached non-null value returns early, so the mount state is checked only until a
        // directory has been resolved.
        if (com.cyvotia.app375310.util.Storage.isExternalStorageMounted()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir != null && !cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    StatsModule.getTracker().warn("Failed to create cache path [" + cacheDir + "]");
                    // reset so that the superclass does not hand back the failed path
                    cacheDir = null;
                    cacheDir = super.getCacheDir(context);
                }
            } else if (cacheDir == null) {
                // getExternalCacheDir returned null even though storage is mounted, so the
                // superclass path is tried instead.
                cacheDir = super.getCacheDir(context);
            }
        } else {
            cacheDir = super.getCacheDir(context);
        }

        return cacheDir;
    }

}
