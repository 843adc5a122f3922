/*
 * Chooses a cache-directory provider by platform level. SDK levels above ECLAIR_MR1 (7) get
 * ExternalCacheDir, so level 8 and up use it and level 7 and below use SdCardCache. release drops
 * the provider, so getCompat returns null before create and after destroy.
 */
package com.cyvotia.app375310.services;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app375310.cache.CacheDirProvider;
import com.cyvotia.app375310.cache.ExternalCacheDir;
import com.cyvotia.app375310.cache.SdCardCache;

public final class CompatModule extends BaseModule
{
    private CacheDirProvider compat;

    @Override
    protected final boolean init(final Context context)
    {
        if (compat == null)
        {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
            {
                compat = new ExternalCacheDir();
            }
            else
            {
                compat = new SdCardCache();
            }
        }

        return true;
    }

    @Override
    protected final  void release(final Context context)
    {
        compat = null;
    }


    public final CacheDirProvider getCompat()
    {
        return compat;
    }
}
