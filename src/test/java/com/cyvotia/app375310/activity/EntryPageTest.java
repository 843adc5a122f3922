/*
 * These tests check the HTML that WebViewActivity builds for a News entry and where the entry's
 * links, menu items and buttons lead. The @Before step gives the device a browser for http links,
 * so those links resolve to an activity. Most tests first rewrite the served feed with editFeed,
 * which fails if the text is missing, then open the entry from MainActivity and read the HTML last
 * loaded into the page's WebView.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.util.DateFormats;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryPageTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Before
    public void deviceHasABrowser() {
        // The browser is registered for ACTION_VIEW with the default category on the http scheme,
        // the form in which the app sends web links out.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void feedRowOpensTheEntryAsHtmlWithHeaderLinkedContentStylesSnippetsAndItsAudioButton() throws Exception {
        // The edit adds inline markup, a bare URL and a ready anchor to one episode's text.
        device.editFeed("as a test episode.", "as a <b>test</b> episode, notes at http://example.com/notes, "
                + "<a href=\"http://example.com/transcript\">transcript</a>.");
        String html = Entries.html(Entries.open(device, "Podcast: the week in review"));

        assertTrue(html, html.contains("<p id='cyvotia-header-title'>Podcast: the week in review</p>"));
        assertTrue(html, html.contains("<p id='cyvotia-header-author'>Ben Host</p>"));
        // The expected date goes through the app's own DateFormats from the feed's pubDate, so the
        // check follows the app's pattern and time zone.
        assertTrue(html, html.contains(DateFormats.dateTimeFormat.format(DateFormats.httpDateFormat.parse("Tue, 10 Jun 2025 12:00:00 GMT"))));
        assertTrue(html, html.contains("Half a minute of silence"));
        // The bare URL from the edit comes back wrapped in an anchor.
        assertTrue(html, html.contains("<a href=\"http://example.com/notes\">"));
        // the content's own markup stays beside the added link
        assertTrue(html, html.contains("<img src=\"images/news-thumb.png\">") && html.contains("<b>test</b>"));
        assertTrue(html, html.contains("<a href=\"http://example.com/transcript\">transcript</a>"));
        assertTrue(html, html.contains(".UIButton-audio")); // main.css
        // The header style and a script that sets document.title to the section name come right
        // after one another.
        assertTrue(html, html.contains("<style>#cyvotia-header-title{font-weight:bold}</style><script>document.title='News';</script>"));
        assertTrue(html, html.contains("href='playaudio://"));
        // An audio-only entry gets neither a video nor a map button.
        assertFalse(html, html.contains("playvideo://") || html.contains("showmap://"));
    }

    @Test
    public void anItemWithOnlyATitleOpensAsAPageWithItsHeader() throws Exception {
        // A minimal item goes right after the feed's language element, with only a title, a link
        // and a date.
        device.editFeed("<language>en</language>", "<item><title>Notice only</title><link>" + TestDevice.HOST
                + "/pages/notice.html</link><pubDate>Wed, 11 Jun 2025 08:00:00 GMT</pubDate></item>");
        WebViewActivity page = Entries.open(device, "Notice only");
        assertFalse(page.isFinishing());
        assertTrue(Entries.html(page).contains("<p id='cyvotia-header-title'>Notice only</p>"));
    }

    @Test
    public void shareAndOpenInBrowserSendTheEntryLink() throws Exception {
        WebViewActivity page = Entries.open(device, "Harbour & quay reopen");

        shadowOf(page).clickMenuItem(R.id.mnu_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, the link and a fixed signature, each on its own line.
        assertEquals("Harbour & quay reopen\n" + TestDevice.HOST + "/pages/harbour.html\nShared from Cyvotia Live",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(page).clickMenuItem(R.id.mnu_link);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(TestDevice.HOST + "/pages/harbour.html", view.getDataString());
    }

    @Test
    public void shareAndOpenInBrowserAreDisabledWhenTheEntryHasNoLink() throws Exception {
        // Removing the link element leaves the entry without a link.
        device.editFeed("<link>" + TestDevice.HOST + "/pages/harbour.html</link>", "");
        WebViewActivity page = Entries.open(device, "Harbour & quay reopen");

        // A RoboMenu is filled by onCreateOptionsMenu directly, so the enabled state of each item
        // can be read.
        Menu menu = new RoboMenu(page);
        page.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mnu_share).isEnabled());
        assertFalse(menu.findItem(R.id.mnu_link).isEnabled());
    }

    @Test
    public void linksGoToVideoMapBrowserOrTheErrorDialogByTheirScheme() throws Exception {
        // A georss point put in front of the enclosure gives the video entry coordinates, so the
        // page gains a map link.
        device.editFeed("<enclosure url=\"" + Entries.VIDEO + "\"", "<georss:point>44.6 -63.5</georss:point><enclosure url=\"" + Entries.VIDEO + "\"");
        WebViewActivity page = Entries.open(device, "Video: the new bridge");
        String html = Entries.html(page);
        assertTrue(html, html.contains("href='playvideo://") && html.contains("href='showmap://"));

        // The leading space and mixed case still lead to the video screen, which gets the
        // enclosure URL.
        Entries.tap(page, " PlayVideo://this-does-not-matter");
        Intent video = nextStarted();
        assertEquals(VideoViewActivityNew.class.getName(), video.getComponent().getClassName());
        assertEquals(Entries.VIDEO, video.getStringExtra("url"));

        Entries.tap(page, "showmap://this-does-not-matter");
        Intent map = nextStarted();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        // Latitude and longitude come through as the strings written in the feed, split at the
        // space.
        assertEquals("44.6", map.getStringExtra("lat"));
        assertEquals("-63.5", map.getStringExtra("long"));
        assertEquals("Video: the new bridge", map.getStringExtra("caption"));

        Entries.tap(page, "http://example.com/page");
        // An http link goes out as a view intent to the browser registered in @Before.
        assertEquals("http://example.com/page", nextStarted().getDataString());

        Entries.tap(page, "nosuchapp://x");
        // A scheme no activity handles starts nothing; the app shows the link error dialog
        // instead.
        assertEquals(null, nextStarted());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(page.getString(R.string.url_link_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
