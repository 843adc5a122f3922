/*
 * Declares a way to resolve the cache directory for a context.
 */
package com.cyvotia.app375310.cache;

import android.content.Context;

import java.io.File;

public interface CacheDirProvider {
    File getCacheDir(Context context);
}
