package com.cyvotia.app375310.cache;

import android.content.Context;

/**
 * An entry kept by a Cache under its key. onRemove frees what the entry holds in memory, and its
 * files too when deleteFiles is true.
 */
public interface CacheEntry {

    Comparable getKey();

    long getSize(Context context);

    boolean onRemove(Context context, boolean deleteFiles);

    boolean save(Context context);

    boolean load(Context context);
}
