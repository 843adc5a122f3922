/*
 * Checks where the image cache keeps its files and how the reaper treats entries. The first test
 * switches the shadowed storage state and compares directories. The second loads three real images
 * through the app's ImageCache and puts their references into a small Cache of its own. It then
 * reaps that cache three times: past the entry cap, past a byte cap, and past a time to live.
 */
package com.cyvotia.app375310.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.image.cache.ImageCache;
import com.cyvotia.app375310.image.cache.ImageCacheRef;
import com.cyvotia.app375310.listeners.DownloadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.ArrayList;

/** The rules of the image cache: where cache files go, and what the reaper frees and evicts. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void cacheDirectoryIsTheExternalOneOnlyWhileStorageIsMounted() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // While storage is mounted the external cache directory is used; any other state, here
        // removed, falls back to the internal one.
        assertEquals(app.getExternalCacheDir(), new ExternalCacheDir().getCacheDir(app));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(app.getCacheDir(), new ExternalCacheDir().getCacheDir(app));
    }

    /**
     * The loads below only need to finish, so every callback is empty.
     */
    private static final DownloadListener IGNORE = new DownloadListener() {
        @Override public void onSuccess(Object result, Integer code) { }
        @Override public void onProgress(Object data, Integer code) { }
        @Override public void onError(Exception error, Integer code) { }
        @Override public void onMessage(String message) { }
    };

    @Test
    public void reaperFreesIdleEntriesAndEvictsTheLeastRecentlyUsedWithTheirFilesPastEachCap() throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        ImageCache images = AppManager.getInstance().getImages().getImageCache();
        String a = TestDevice.HOST + "/media/images/album-1.png";
        String b = TestDevice.HOST + "/media/images/album-3.png";
        String c = TestDevice.HOST + "/media/images/album-4.png";
        for (String url : new String[] {a, b, c}) images.load(url, IGNORE);
        // Waits until all three references report loaded, so each has a cache file before reaping.
        assertTrue(device.waitFor(() -> ((ImageCacheRef) images.get(a)).isLoaded() && ((ImageCacheRef) images.get(b)).isLoaded()
                && ((ImageCacheRef) images.get(c)).isLoaded()));
        ImageCacheRef refA = (ImageCacheRef) images.get(a), refB = (ImageCacheRef) images.get(b), refC = (ImageCacheRef) images.get(c);

        // The empty body makes an anonymous subclass; its second argument, 2, is the cap the first
        // reap enforces.
        Cache cache = new Cache(main, 1, 2) { };   // at most 2 entries
        cache.put(a, refA);
        cache.put(b, refB);
        cache.put(c, refC);
        cache.get(a);   // b is now the least recently used
        cache.reap();
        // After the get, access order is b, c, a; the reap drops b, the least recently used,
        // leaving c then a in key order.
        assertEquals(Arrays.asList(c, a), new ArrayList<>(cache.keySet()));
        assertFalse(refB.getCacheFile(main).exists());
        // Eviction removes both the cache file and its _thumb companion.
        assertFalse(new File(refB.getCacheFile(main).getPath() + "_thumb").exists());
        assertTrue(refC.getCacheFile(main).exists());

        // A byte cap equal to a's size leaves room for a alone, so c, now the least recently used,
        // is evicted along with its file.
        cache.setMaxCapacityBytes(refA.getSize(main));   // room for a alone
        cache.reap();
        assertEquals(Arrays.asList(a), new ArrayList<>(cache.keySet()));
        assertFalse(refC.getCacheFile(main).exists());

        // With a time to live of 1 and a 10 ms sleep, a is past its time at the next reap.
        cache.setDefaultTtl(1);
        Thread.sleep(10);
        cache.reap();
        assertEquals(Arrays.asList(a), new ArrayList<>(cache.keySet()));   // freed, not evicted
        assertFalse(refA.isLoaded());
        // Freeing unloads the image but keeps its file and thumbnail, unlike the evictions above.
        assertTrue(refA.getCacheFile(main).exists());
        assertTrue(new File(refA.getCacheFile(main).getPath() + "_thumb").exists());
    }
}
