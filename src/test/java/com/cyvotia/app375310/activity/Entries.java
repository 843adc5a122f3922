package com.cyvotia.app375310.activity;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.feed.components.Entity;

/** What a user does to reach an entry page: the launcher, the News row with that title, a link of the page. */
final class Entries {
    static final String AUDIO = TestDevice.HOST + "/media/audio/episode.wav";
    static final String VIDEO = TestDevice.HOST + "/media/video/clip.mp4";

    static WebViewActivity open(TestDevice device, String title) throws Exception {
        device.launch();
        MainActivity main = device.follow(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.feedview);
        device.waitFor(() -> row(list, title) >= 0);
        int n = row(list, title);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        return device.follow(WebViewActivity.class);
    }

    private static int row(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(((Entity) adapter.getItem(i)).getTitle())) return i;
        }
        return -1;
    }

    static String html(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL().data;
    }

    /** Taps a link of the page: the WebView hands it to the page's client. */
    static void tap(WebViewActivity page, String url) {
        WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
