/*
 * Launches the app and checks the main screen it reaches in two cases. With the server stopped,
 * the header text and the five sections come from what is bundled. With a served config that names
 * a splash image, the splash must stay up at least three seconds and the news feed must be cached
 * before main opens.
 */
package com.cyvotia.app375310.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void launcherOpensMainScreenWithBundledHeaderAndSectionsWhenServerIsDown() throws Exception {
        device.stopServer();
        device.launch();
        MainActivity main = device.follow(MainActivity.class);

        assertEquals("Cyvotia Local", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        assertEquals(5, sections.getAdapter().getCount());
    }

    @Test
    public void splashShowsWhileTheStartFeedPreloadsThenOpensMain() throws Exception {
        // The first argument escapes the brace as a regular expression does; the replacement puts
        // a splash_url key first inside the application object.
        device.serveConfig("\"application\": \\{", "\"application\": {\"splash_url\": \"" + TestDevice.HOST + "/media/images/header.png\",");
        long start = System.currentTimeMillis();
        Activity splash = device.launch();
        // The splash has laid out content before it finishes.
        assertTrue(((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount() > 0);
        assertTrue(device.waitFor(splash::isFinishing));
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertNotNull(AppManager.getInstance().getFeedModule().getFeedManager()
                .getCachedFeed(TestDevice.HOST + "/feeds/news.xml"));
        device.follow(MainActivity.class);
    }
}
