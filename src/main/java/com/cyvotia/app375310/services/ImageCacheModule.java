/*
 * Wires up image loading: a FallbackDownloader over HTTP and URL downloaders feeds a
 * BitmapDecoder, which becomes the loader of an ImageCache. The cache's saved state is read from
 * an AppCacheStore named "image.cache" at init and written back at release. pause and resume are
 * passed on to the cache.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.cache.store.AppCacheStore;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.downloader.FallbackDownloader;
import com.cyvotia.app375310.downloader.HttpDownloader;
import com.cyvotia.app375310.downloader.UrlDownloader;
import com.cyvotia.app375310.image.cache.ImageCache;
import com.cyvotia.app375310.image.cache.ImageCacheFactory;
import com.cyvotia.app375310.image.decode.BitmapDecoder;

import java.io.IOException;

public final class ImageCacheModule extends BaseModule
{
    private Downloader dataProvider;
    private BitmapDecoder imageLoader;
    private ImageCache imageCache;
    private AppCacheStore cacheStore;

    @Override
    protected final boolean init(final Context context) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException
    {
        final HttpDownloader hd = new HttpDownloader(context);
        final UrlDownloader ud = new UrlDownloader(context);
        // Both downloaders share one limit: image.provider.maxDataSizeBytes, or 5,242,880 bytes
        // (1024 * 1024 * 5) when the property is unset.
        hd.setMaxSize(AppProperties.getInstance().getLong("image.provider.maxDataSizeBytes", 1024 * 1024 * 5));
        ud.setMaxSize(hd.getMaxSize());

        dataProvider = new FallbackDownloader(hd, ud);
        dataProvider.init(context);

        imageLoader = new BitmapDecoder(dataProvider);

        imageCache = new ImageCache(context);
        imageCache.setLoader(imageLoader);
        imageCache.setFactory(new ImageCacheFactory(imageCache));
        // Defaults to 5 attempts when image.cache.maxAttempts is unset.
        imageCache.setMaxAttempts(AppProperties.getInstance().getInt("image.cache.maxAttempts", 5));
        // The loader, the factory and the attempt limit are all set before init.
        imageCache.init(context);

        cacheStore = new AppCacheStore("image.cache");
        // The store fills the cache only after the cache's init has run.
        cacheStore.load(context, imageCache);

        return true;
    }

    @Override
    protected final void release(final Context context) throws IOException
    {
        // BaseModule calls release only after init returned true, so cacheStore and imageCache are
        // set here.
        cacheStore.save(context, imageCache);
    }

    @Override
    public final void pause(final Context context)
    {
        // Null before the first create, so pause and resume do nothing on a module that has not
        // been created.
        if (imageCache != null)
        {
            imageCache.pause();
        }

        super.pause(context);
    }

    @Override
    public final void resume(final Context context)
    {
        if (imageCache != null)
        {
            imageCache.resume();
        }

        super.resume(context);
    }

    public final ImageCache getImageCache()
    {
        return imageCache;
    }
}
