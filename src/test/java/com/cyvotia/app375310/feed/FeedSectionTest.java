/*
 * Robolectric tests of the main screen's feed list, driven through the TestDevice rule, which
 * launches the app, serves files from its data folder and waits on conditions. Each test calls
 * start() to launch and follow the app into MainActivity, then calls titles() to read the list
 * once loading has settled. The tests prepare cases in several ways: they edit or delete the
 * served feed file, point the feed URL in the served config at a OneAnswerServer, stop the server,
 * or shadow connectivity. These cases cover refresh, section history and back navigation, the
 * stored feed, the offline dialog and the error view.
 */
package com.cyvotia.app375310.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app375310.OneAnswerServer;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.app375310.feed.components.Entity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedSectionTest {
    @Rule
    public final TestDevice device = new TestDevice();

    /**
     * Set by start(); every helper that reads views goes through it, so start() must run before
     * titles() or any view lookup.
     */
    private MainActivity main;

    private List<String> titles() throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.feedview);
        // Both conditions must hold, so titles are read only once rows exist and the slider's
        // progress view is no longer visible, not while a load is still under way.
        device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && main.findViewById(R.id.slider_progress).getVisibility() != android.view.View.VISIBLE);
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are cast to Entity and their titles added as they are, so a null title stays
            // in the list at its position instead of being skipped.
            titles.add(((Entity) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private void start() throws Exception {
        device.launch();
        main = device.follow(MainActivity.class);
    }

    @Test
    public void firstSectionListsTheServedRssItemsNewestFirstWithTheirDetails() throws Exception {
        start();
        // The expected order is publication order with the newest first, so a list position here
        // does not follow the item's place in the XML file.
        assertEquals(Arrays.asList("Podcast: the week in review", "Lighthouse open day", "Harbour & quay reopen",
                "Video: the new bridge", "Meeting point"), titles());
        ListView list = (ListView) main.findViewById(R.id.feedview);
        // The row is built directly from the adapter at position 2, so the check does not depend
        // on which rows are laid out on screen.
        android.view.View row = list.getAdapter().getView(2, null, list);
        assertEquals("Ana Reporter", ((TextView) row.findViewById(R.id.authorName)).getText().toString());
        assertEquals("The harbour reopened this morning after repairs.",
                ((TextView) row.findViewById(R.id.entryDescription)).getText().toString());
        // slider_text shows the name of the current section, which is the first section after
        // launch.
        assertEquals("News", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
    }

    @Test
    public void sectionsMenuOpensTheDrawerAndBackReplaysTheHistoryThenLeaves() throws Exception {
        start();
        // Called only to wait for the first load to finish before the menu is used.
        titles();
        shadowOf(main).clickMenuItem(R.id.mnu_sections);
        device.waitFor(() -> ((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
        assertTrue(((SlidingDrawer) main.findViewById(R.id.slider)).isOpened());
        main.onBackPressed();   // only closes the drawer
        assertFalse(main.isFinishing());
        // waitFor returns whether the condition came true, so wrapping it in assertTrue fails the
        // test if the drawer stays open.
        assertTrue(device.waitFor(() -> !((SlidingDrawer) main.findViewById(R.id.slider)).isOpened()));
        assertEquals("Podcast: the week in review", titles().get(0));

        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Clicks position 1, the second section, through the list's item-click path as a tap
        // would, with id 1.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        assertEquals(Arrays.asList("Summit ends with an accord", "Markets steady", "Rain expected", "Archive note"), titles());
        assertEquals("World", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

        // The first back returns to the previously shown section from the history; the second,
        // with no history left, finishes the activity.
        main.onBackPressed();
        assertEquals("Podcast: the week in review", titles().get(0));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshShowsAddedItemsAndHidesRemovedOnes() throws Exception {
        start();
        assertEquals(5, titles().size());
        // This is the file the local server serves, so rewriting it changes what the next fetch
        // returns.
        File feed = new File(device.data(), "feeds/news.xml");
        String xml = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // The first regex removes only the item that holds the words Meeting point: the tempered
        // group cannot cross an earlier closing tag, so the match starts at that item's own
        // opening tag. The second regex inserts a new item in front of the first existing one. The
        // count stays at 5 - 1 + 1 = 5.
        xml = xml.replaceFirst("(?s)<item>(?:(?!</item>).)*Meeting point.*?</item>", "")
                .replaceFirst("<item>", "<item><title>Breaking: tide record</title><link>" + TestDevice.HOST
                        + "/pages/tide.html</link><guid>" + TestDevice.HOST + "/pages/tide.html</guid>"
                        + "<pubDate>Wed, 11 Jun 2025 08:00:00 GMT</pubDate><description>Highest tide.</description></item><item>");
        Files.write(feed.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        // The refresh icon sits inside the slider; its on-screen rectangle gives the point to
        // press.
        android.graphics.Rect icon = new android.graphics.Rect();
        main.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
        // An ACTION_DOWN at the icon's centre is dispatched to the slider, so the slider's own
        // touch handling decides that the refresh icon was hit.
        main.findViewById(R.id.slider).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
                android.view.MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
        // titles() waits for each load itself; the outer wait repeats it until the refreshed list
        // holds the new item.
        device.waitFor(() -> titles().contains("Breaking: tide record"));
        List<String> titles = titles();
        assertEquals("Breaking: tide record", titles.get(0));
        assertFalse(titles.contains("Meeting point"));
        // A total of 5 shows that the removed item was dropped and not kept alongside the added
        // one.
        assertEquals(5, titles.size());
    }

    @Test
    public void anItemWithoutATitleIsListedWithTheOthers() throws Exception {
        // Run before start() so that the very first download already has an item whose title
        // element is emptied.
        device.editFeed("<title>Lighthouse open day</title>", "");
        start();
        assertEquals(Arrays.asList("Podcast: the week in review", null, "Harbour & quay reopen",
                "Video: the new bridge", "Meeting point"), titles());
    }

    @Test
    public void aDownloadCutOffMidwayIsFetchedAgainWhole() throws Exception {
        // The feed's own XML is read so that the one-answer server returns the same document.
        String xml = new String(Files.readAllBytes(new File(device.data(), "feeds/news.xml").toPath()), StandardCharsets.UTF_8);
        try (OneAnswerServer host = new OneAnswerServer("cut-once", 200, xml)) {
            // Rewrites the feed URL in the served config so the app fetches from the one-answer
            // server instead of the local host.
            device.serveConfig(TestDevice.HOST + "/feeds/news.xml", host.url("/feeds/news.xml"));
            start();
            assertEquals(5, titles().size());
            assertEquals("Podcast: the week in review", titles().get(0));
        }
    }

    @Test
    public void aFeedHostThatNeverAnswersEndsInTheErrorView() throws Exception {
        try (OneAnswerServer host = new OneAnswerServer("silent", 200, "")) {
            device.serveConfig(TestDevice.HOST + "/feeds/news.xml", host.url("/feeds/news.xml"));
            start();
            final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
            // net.data.timeout (10 s) for the first downloader, then 20 s for its fallback
            boolean failed = false;
            // The loop stops at the first successful wait; repeating up to four times gives time
            // for both timeouts named above.
            for (int i = 0; i < 4 && !failed; i++) {
                failed = device.waitFor(() -> flipper.getCurrentView().getId() == R.id.errorview);
            }
            assertTrue(failed);
        }
    }

    @Test
    public void storedFeedShowsWithoutTheServer() throws Exception {
        start();
        assertEquals(5, titles().size());
        // after() then before() tears the rule down and sets it up again, so the next start() is a
        // fresh launch; with the server stopped, the list can come only from the stored feed.
        device.after();
        device.before();
        device.stopServer();
        start();
        assertEquals("Podcast: the week in review", titles().get(0));
    }

    @Test
    public void refreshOfflineShowsNoInternetDialog() throws Exception {
        start();
        titles();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network is set as active only after the first load, so only the
        // refresh sees it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        // The dialog is read straight after the click, with no wait, so it must be shown during
        // the menu click itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void missingFeedShowsTheErrorView() throws Exception {
        // The served file is removed before the first launch, so the first fetch has nothing to
        // load.
        new File(device.data(), "feeds/news.xml").delete();
        start();
        final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        assertTrue(device.waitFor(() -> flipper.getCurrentView().getId() == R.id.errorview));
        // Only checks that some error text is shown, not its wording.
        assertTrue(((TextView) main.findViewById(R.id.error_text)).getText().length() > 0);
    }
}
