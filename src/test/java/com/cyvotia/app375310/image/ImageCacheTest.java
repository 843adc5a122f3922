/*
 * Tests the image cache from the feed rows through restarts. startAndWaitForFirstThumbnail
 * launches the app and waits until row 0 shows a bitmap and the cache entry for that URL has a
 * recorded result. images() and ref() reach the cache through the AppManager singleton, so they
 * always read the running app's instance. leaveApp ends the app with device.after(), after which
 * the tests expect the image.cache index on disk, then restarts the server for the next launch.
 * Other tests call load directly with a Results listener and check result codes, attempt counts
 * and cache files.
 */
package com.cyvotia.app375310.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.image.cache.ImageCache;
import com.cyvotia.app375310.image.cache.ImageCacheRef;
import com.cyvotia.app375310.listeners.DownloadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The image cache of services.ImageCacheModule, as the feed rows use it. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private static final String NEWS_THUMB = TestDevice.HOST + "/media/images/news-thumb.png";

    private MainActivity main;

    /** Starts the app from the launcher and waits until the first News row shows its thumbnail. */
    private Bitmap startAndWaitForFirstThumbnail() throws Exception {
        device.launch();
        main = device.follow(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // A one-element array lets the lambda, which can only capture effectively final variables,
        // pass the bitmap it finds back out.
        Bitmap[] shown = new Bitmap[1];
        assertTrue(device.waitFor(() -> {
            if (list.getAdapter() == null || list.getAdapter().getCount() == 0) return false;
            // The row is rebuilt on every poll, so it reflects the cache's current state; a hidden
            // icon or a drawable that is not a bitmap counts as not shown yet.
            ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon);
            shown[0] = icon.getVisibility() == View.VISIBLE && icon.getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
            return shown[0] != null;
        }));
        // Confirms row 0 uses NEWS_THUMB, so the cache entry checked next belongs to the image
        // actually shown.
        assertEquals(NEWS_THUMB, ((Entity) list.getAdapter().getItem(0)).getThumbnailUrl());
        // The row shows the thumbnail once it is in memory; the load task records its result after.
        assertTrue(device.waitFor(() -> ref(NEWS_THUMB).getResult() != 0x01111111));   // a new entry's result
        return shown[0];
    }

    private static ImageCache images() {
        return AppManager.getInstance().getImages().getImageCache();
    }

    private static ImageCacheRef ref(String url) {
        return (ImageCacheRef) images().get(url);
    }

    /** Leaves the app (its modules are destroyed) and starts the server again for the next start. */
    private void leaveApp() throws Exception {
        device.after();
        device.startServer();
    }

    /** Records the result codes the cache reports. */
    private static final class Results implements DownloadListener {
        /**
         * Copy-on-write because callbacks can be added from another thread while the test thread
         * polls the size and reads entries.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        /**
         * Only onSuccess records a code; the failure tests still count their codes here, so the
         * cache reports failures such as not found through onSuccess too.
         */
        @Override public void onSuccess(Object result, Integer code) { codes.add(code); }
        @Override public void onProgress(Object data, Integer code) { }
        @Override public void onError(Exception error, Integer code) { }
        @Override public void onMessage(String message) { }
    }

    @Test
    public void imageIsDownloadedOnceKeptAsFilesShownAndAtTheNextStartRestoredFromDisk() throws Exception {
        Bitmap shown = startAndWaitForFirstThumbnail();
        assertEquals(100, shown.getWidth());   // the 64x64 image scaled to the 100x100 thumbnail
        ImageCacheRef ref = ref(NEWS_THUMB);
        assertEquals(0x01000001, ref.getResult());
        assertEquals(1, ref.getAttempts());     // rows 0 and 2 share the image: one download
        // The full image file sits directly in the app's cache directory, with the thumbnail
        // beside it under the same path plus _thumb.
        File full = ref.getCacheFile(main);
        assertEquals(main.getCacheDir(), full.getParentFile());
        assertTrue(full.length() > 0);
        assertTrue(new File(full.getPath() + "_thumb").length() > 0);

        leaveApp();
        assertTrue(new File(main.getCacheDir(), "image.cache").length() > 0);
        // The source image is deleted from the served folder, so at the next start the picture can
        // only come from the cached files.
        assertTrue(new File(device.data(), "media/images/news-thumb.png").delete());

        device.launch();
        // Checked right after launch and before any row is built, so the entry comes from the
        // index on disk.
        assertTrue(images().keySet().contains(NEWS_THUMB));   // restored before any row asks for it
        assertNotNull(startAndWaitForFirstThumbnail());
        assertTrue(device.waitFor(() -> ref(NEWS_THUMB).getResult() != 0x01000001));   // the restored result
        assertEquals(0x01000011, ref(NEWS_THUMB).getResult());   // loaded from disk
    }

    @Test
    public void anEntryWithAnEmptyValueIsSavedAndTheIndexStillRestores() throws Exception {
        startAndWaitForFirstThumbnail();
        Results results = new Results();
        images().load("", results);   // an image without an address: its url is saved as an empty value
        // Waits for the single callback before leaving, so the empty-URL entry exists when the
        // index is written.
        assertTrue(device.waitFor(() -> results.codes.size() == 1));
        leaveApp();

        device.launch();
        // NEWS_THUMB being back next to the empty key shows that one empty value does not make the
        // restore drop the whole index.
        assertTrue(images().keySet().contains(NEWS_THUMB));   // the index is not thrown away
        assertTrue(images().keySet().contains(""));
    }

    @Test
    public void restoredEntryWhoseFilesAreGoneIsDownloadedAgain() throws Exception {
        startAndWaitForFirstThumbnail();
        File full = ref(NEWS_THUMB).getCacheFile(main);
        leaveApp();
        // The files are removed after the index was saved, so the restored entry names files that
        // no longer exist.
        assertTrue(full.delete());
        assertTrue(new File(full.getPath() + "_thumb").delete());

        assertNotNull(startAndWaitForFirstThumbnail());
        // The result is the fresh-download code from the first test, not the disk-load code, and
        // the full file is written again.
        assertEquals(0x01000001, ref(NEWS_THUMB).getResult());
        assertTrue(full.exists());
    }

    @Test
    public void failedLoadIsRetriedUpToTheAttemptLimitThenAnsweredWithItsLastResult() throws Exception {
        startAndWaitForFirstThumbnail();
        String missing = TestDevice.HOST + "/media/images/missing.png";
        Results results = new Results();
        for (int i = 1; i <= 6; i++) {   // image.cache.maxAttempts=5: attempts 0 to 5 are let through
            images().load(missing, results);
            final int n = i;
            // Each load is awaited before the next, so the attempt count rises by one per call.
            assertTrue(device.waitFor(() -> results.codes.size() == n));
            assertEquals(Integer.valueOf(0x10000001), results.codes.get(i - 1));   // 404: not found
        }
        images().load(missing, results);
        // Checked with no wait: past the limit, the cache answers synchronously with the stored
        // failure code.
        assertEquals(7, results.codes.size());   // answered at once, nothing queued
        assertEquals(Integer.valueOf(0x10000001), results.codes.get(6));
        // Six attempts: the six loads that were let through, while the seventh is answered without
        // counting.
        assertEquals(6, ref(missing).getAttempts());
    }

    @Test
    public void downloadsOverTheSizeCapEndAsTooLargeAndLeaveNoFile() throws Exception {
        startAndWaitForFirstThumbnail();
        // setLength sets the file one byte over the cap without writing its content.
        try (RandomAccessFile big = new RandomAccessFile(new File(device.data(), "media/images/big.png"), "rw")) {
            big.setLength(5 * 1024 * 1024 + 1);   // image.provider.maxDataSizeBytes=5242880
        }
        String url = TestDevice.HOST + "/media/images/big.png";
        Results results = new Results();
        images().load(url, results);
        assertTrue(device.waitFor(() -> results.codes.size() == 1));
        assertEquals(Integer.valueOf(0x10001010), results.codes.get(0));
        // A rejected download leaves neither a cache file nor an entry marked as loaded.
        assertFalse(ref(url).getCacheFile(main).exists());
        assertFalse(ref(url).isLoaded());
    }
}
