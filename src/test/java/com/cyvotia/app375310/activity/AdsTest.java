/*
 * Each test sets the served config's ad_type through serveAdType before launching, so the app
 * reads that value when it starts. It then follows the launcher into MainActivity and checks the
 * ad marker there, on the entry page or in the html section. The debug type places the banner
 * image, "millennial" places an MMAdView and "custom" places a WebView once its page has finished.
 * An empty type, no network or an unknown type leaves the marker empty. Each test closes its
 * screens itself, so errors raised while closing fail that test.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The configured ad in the ad marker of the main screen, the entry page and the html section. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A fresh rule per test gives a server on port 8375 with its own copy of the data, so config
     * edits made here last only for one test.
     */
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void debugBannerIsPlacedOnMainEntryAndHtmlScreensWhichAllCloseCleanly() throws Exception {
        // follow fails unless the launcher has started MainActivity as its next activity.
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        assertBanner(main.findViewById(R.id.ad_marker));

        ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The feed fills on the app's own threads; waitFor runs the main looper for up to 10 s,
        // and the assertion turns a timeout into a failure.
        assertTrue(device.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0));
        // Position 0 with id 0 taps the first feed row; a null view is enough for the list's click
        // listener.
        feed.performItemClick(null, 0, 0);
        WebViewActivity entry = device.follow(WebViewActivity.class);
        assertBanner(entry.findViewById(R.id.web_ad_marker));
        device.close(entry);

        // The section row at position 4 is the one these tests expect to start
        // PhoneGapTabActivity.
        tapSection(main, 4);
        PhoneGapTabActivity html = device.follow(PhoneGapTabActivity.class);
        assertBanner(html.findViewById(R.id.ad_marker));
        device.close(html);
        device.close(main);
    }

    /**
     * The xhdpi qualifier gives density 2, which turns the 53 dp ad height into 53 × 2 = 106
     * pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void millennialAdIsTheStandInViewAskedForAnAdWithTheConfiguredTag() throws Exception {
        MainActivity main = startWithAdType("millennial");

        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
        MMAdView ad = (MMAdView) marker.getChildAt(0);
        assertEquals("local-debug-banner", ad.getApid());
        assertEquals(1, ad.getAdRequestCount());
        // the screen's width in pixels as it is, the 53 dp height in pixels (density 2)
        assertEquals(String.valueOf(main.getResources().getDisplayMetrics().widthPixels), ad.getMetadata().get("width"));
        assertEquals("106", ad.getMetadata().get("height"));
        device.close(main);
    }

    @Test
    public void customAdIsPlacedOnceItsPageHasLoadedAndItsLinksOpenOutside() throws Exception {
        MainActivity main = startWithAdType("custom");
        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
        WebView ad = (WebView) main.webView;
        // The custom ad loads a bundled asset page into main.webView, and the marker stays GONE
        // while that page is loading.
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.GONE, marker.getVisibility());

        WebViewClient client = shadowOf(ad).getWebViewClient();
        // The shadow WebView does not finish pages on its own, so onPageFinished is called by hand
        // to make the ad appear.
        client.onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertSame(ad, marker.getChildAt(0));

        // True means the app took the link itself and sent it out as the ACTION_VIEW intent
        // checked below.
        assertTrue(client.shouldOverrideUrlLoading(ad, "http://127.0.0.1:8375/ad"));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://127.0.0.1:8375/ad", out.getDataString());

        // a link no installed app opens stays on the ad and does not end the app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an activity nobody handles throws; the link still
        // returns true and nothing is recorded as started.
        assertTrue(client.shouldOverrideUrlLoading(ad, "nosuchapp://offer"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the html section closed before its ad page has loaded: the ad was never placed
        tapSection(main, 4);
        PhoneGapTabActivity html = device.follow(PhoneGapTabActivity.class);
        // No onPageFinished reaches the html section's ad page, so its marker never gets a child.
        assertEquals(0, ((LinearLayout) html.findViewById(R.id.ad_marker)).getChildCount());
        device.close(html);
        device.close(main);
        // Closing MainActivity must destroy the ad WebView it held.
        assertTrue(shadowOf(ad).wasDestroyCalled());
    }

    @Test
    public void adsAreOffWithoutAnAdTypeOrOfflineAndScreensStillClose() throws Exception {
        MainActivity main = startWithAdType("");
        assertNoAd(main);
        tapSection(main, 4);
        PhoneGapTabActivity html = device.follow(PhoneGapTabActivity.class);
        assertEquals(0, ((LinearLayout) html.findViewById(R.id.ad_marker)).getChildCount());
        device.close(html);
        device.close(main);

        // The pattern matches any quoted value, so it also replaces the empty type written for the
        // first launch.
        serveAdType("debug");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which must turn ads off even with a
        // type configured.
        shadowOf(cm).setActiveNetworkInfo(null);
        device.launch();
        main = device.follow(MainActivity.class);
        assertNoAd(main);
        device.close(main);
    }

    @Test
    public void unknownAdTypeGivesAPlainViewThatIsNeverPlacedAndTheScreenStillCloses() throws Exception {
        MainActivity main = startWithAdType("banner-x");

        // The exact class is checked: the unknown type gives a plain View, not a subclass of it.
        assertEquals(View.class, main.webView.getClass());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.ad_marker)).getChildCount());
        device.close(main);
    }


    private void serveAdType(String type) throws Exception {
        // Only the first match changes; for example "ad_type": "" becomes "ad_type": "debug",
        // whatever spacing follows the colon.
        device.serveConfig("\"ad_type\": *\"[^\"]*\"", "\"ad_type\": \"" + type + "\"");
    }

    /** Starts the app from the launcher with that ad type in the served config. */
    private MainActivity startWithAdType(String type) throws Exception {
        serveAdType(type);
        device.launch();
        return device.follow(MainActivity.class);
    }

    private static void tapSection(MainActivity main, int position) {
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // The position doubles as the row id.
        sections.performItemClick(null, position, position);
    }

    private static void assertBanner(View marker) {
        assertEquals(View.VISIBLE, marker.getVisibility());
        ImageView ad = (ImageView) ((LinearLayout) marker).getChildAt(0);
        // The banner is the marker's first child, an ImageView whose drawable comes from
        // R.drawable.banner.
        assertEquals(R.drawable.banner, shadowOf(ad.getDrawable()).getCreatedFromResId());
    }

    /**
     * With no ad there is no ad view at all, and the marker is hidden and empty.
     */
    private static void assertNoAd(MainActivity main) {
        assertNull(main.webView);
        LinearLayout marker = (LinearLayout) main.findViewById(R.id.ad_marker);
        assertEquals(View.GONE, marker.getVisibility());
        assertFalse(marker.getChildCount() > 0);
    }
}
