/*
 * Builds and remembers a cache directory at the external storage root plus
 * /Android/data/<package>/cache/ when external storage is mounted. If storage is not mounted or
 * mkdirs fails, it uses DefaultCacheDir's result. The protected field is shared with
 * ExternalCacheDir, so a non-null value short-circuits both classes.
 */
package com.cyvotia.app375310.cache;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app375310.services.StatsModule;

import java.io.File;

public class SdCardCache extends DefaultCacheDir {
    /**
     * Null means not yet resolved; once set it is returned on every later call.
     */
    protected File cacheDir = null;

    @Override
    public File getCacheDir(Context context) {
        if (cacheDir != null) {
            return cacheDir;
        }

        if (com.cyvotia.app375310.util.Storage.isExternalStorageMounted()) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                context.getPackageName() + "/cache/");

            // An existing directory is used as is; only a missing one is created.
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    StatsModule.getTracker().warn("Failed to create cache path [" + cacheDir + "]");
                    cacheDir = super.getCacheDir(context);
                }
            }
        } else {
            cacheDir = super.getCacheDir(context);
        }
        return cacheDir;
    }

}
