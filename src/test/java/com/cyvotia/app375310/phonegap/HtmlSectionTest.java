/*
 * Drives the app under Robolectric from launch to the main screen, taps row 4 of its section list
 * and checks the screen that opens. It checks the title text, a WebView inside the tab content
 * that loaded the bundled index page with JavaScript on, an image in the ad container, and a
 * five-row section list. Tapping row 1 of that list must finish the screen with result code 1.
 */
package com.cyvotia.app375310.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;
import com.cyvotia.stubs.HostShadows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The html section, its bundled page embedded through PhoneGapActivityGroup, and its section list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.Tabs.class, HostShadows.Host.class, HostShadows.Spec.class})
public class HtmlSectionTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void htmlSectionShowsTitleBundledPageAdAndSectionsAndASectionTapEndsItWithThatPosition() throws Exception {
        HostShadows.enable();
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        ListView mainSections = (ListView) main.findViewById(R.id.section_list);
        // The position and the id are both 4, and the row view is null because no row view is
        // needed for the click.
        mainSections.performItemClick(null, 4, 4);

        PhoneGapTabActivity html = device.follow(PhoneGapTabActivity.class);
        assertEquals("About", ((TextView) html.findViewById(R.id.slider_text)).getText().toString());
        // The tab's activity is embedded inside tabcontent, so the WebView is found by a
        // depth-first search rather than by an id.
        WebView page = findWebView(html.findViewById(android.R.id.tabcontent));
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(((LinearLayout) html.findViewById(R.id.ad_marker)).getChildAt(0) instanceof ImageView);

        ListView sections = (ListView) html.findViewById(R.id.section_list);
        assertEquals(5, sections.getAdapter().getCount());
        sections.performItemClick(null, 1, 1);
        assertTrue(html.isFinishing());
        assertEquals(1, shadowOf((Activity) html).getResultCode());
    }

    // Returns v itself if it is a WebView, otherwise the first WebView among its descendants in
    // child order, or null when there is none. For a view that is not a group, the instanceof test
    // ends the loop at once.
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
