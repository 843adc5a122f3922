/*
 * Walks from launch through the section list into the album grid, and from a thumbnail into the
 * full-image screen. openAlbum() sets the grid field and waits until four thumbnails have bitmaps;
 * thumbnail() and tap() depend on it having run. On the image screen, shownChild() waits for the
 * flipper to leave its first child. The tests read child 1 as the image and child 2 as the failure
 * view.
 */
package com.cyvotia.app375310.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.AlbumImageActivity;
import com.cyvotia.app375310.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The album section's grid of thumbnails and the full image a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    @Rule
    public final TestDevice device = new TestDevice();

    private GridView grid;

    /** The bitmap the grid shows at position i, or null. */
    private Bitmap thumbnail(int i) {
        // Asks the adapter for a fresh view with no view to recycle, so each call builds the view
        // as the grid would at that position.
        ImageView v = (ImageView) grid.getAdapter().getView(i, null, grid);
        // A hidden view, or one whose drawable is not a BitmapDrawable, counts as having no
        // thumbnail.
        return v.getVisibility() == View.VISIBLE && v.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** Starts the app from the launcher, opens Photos from the section list and waits for its 4 thumbnails. */
    private MainActivity openAlbum() throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // The third row, position 2, is the one opened here; its position is also passed as the
        // id.
        sections.performItemClick(sections.getAdapter().getView(2, null, sections), 2, 2);
        grid = (GridView) main.findViewById(R.id.albumview);
        // All four thumbnails must carry bitmaps before the helper returns, since the tests read
        // them right away.
        assertTrue(device.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 4 && thumbnail(0) != null
                && thumbnail(1) != null && thumbnail(2) != null && thumbnail(3) != null));
        return main;
    }

    private AlbumImageActivity tap(int i) throws Exception {
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return device.follow(AlbumImageActivity.class);
    }

    private static int shownChild(AlbumImageActivity a, TestDevice device) throws Exception {
        ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.album_content_flipper);
        // Child 0 is shown until the screen settles, so the wait ends once either the image or the
        // failure view is up; a timeout fails the assert.
        assertTrue(device.waitFor(() -> flipper.getDisplayedChild() != 0));
        return flipper.getDisplayedChild();
    }

    @Test
    public void albumSectionShowsThumbnailsAndATapShowsTheFullImageWithItsCaption() throws Exception {
        openAlbum();
        assertEquals(View.VISIBLE, grid.getVisibility());
        for (int i = 0; i < 4; i++) {
            assertNotNull("thumbnail " + i, thumbnail(i));
            // Each bitmap the grid shows must still be usable, not recycled.
            assertFalse(thumbnail(i).isRecycled());
        }

        AlbumImageActivity image = tap(0);
        assertEquals(1, shownChild(image, device));
        Bitmap full = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.album_image)).getDrawable()).getBitmap();
        assertEquals(120, full.getWidth());   // album-1.png, not its 64x64 thumbnail
        assertEquals(90, full.getHeight());
        assertEquals("Red boat", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
    }

    @Test
    public void anItemWithoutAnImageShowsTheFailureViewNotTheImageShownBefore() throws Exception {
        openAlbum();
        assertEquals(1, shownChild(tap(0), device));
        // The intent carries a caption but no image and is opened right after tap(0) showed one,
        // so child 2 here shows the earlier image did not carry over.
        AlbumImageActivity none = (AlbumImageActivity) device.open(new android.content.Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), AlbumImageActivity.class).putExtra("caption", "No picture"));
        assertEquals(2, shownChild(none, device));
    }

    @Test
    public void fullImageTheServerCannotGiveShowsTheFailureView() throws Exception {
        openAlbum();
        // Deleting the file from the served data leaves the server unable to give the full image,
        // while the thumbnails already loaded stay in place.
        assertTrue(new File(device.data(), "media/images/album-1.png").delete());
        assertEquals(2, shownChild(tap(0), device));
    }
}
