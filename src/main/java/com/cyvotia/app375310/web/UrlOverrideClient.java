/*
 * Web view client that takes over every URL load and routes it by scheme to one of four handlers.
 */
package com.cyvotia.app375310.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    private UrlAction audioHandler;
    private UrlAction videoHandler;
    private UrlAction mapHandler;
    private UrlAction defaultHandler;

    public UrlOverrideClient(UrlAction audio, UrlAction video, UrlAction map, UrlAction defaultAction) {
        audioHandler = audio;
        videoHandler = video;
        mapHandler = map;
        defaultHandler = defaultAction;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String s) {
        String test = s.toLowerCase().trim();
        if (test.startsWith("playaudio://")) {
            audioHandler.handle(s);
        } else if (test.startsWith("playvideo://")) {
            videoHandler.handle(s);
        } else if (test.startsWith("showmap://")) {
            mapHandler.handle(s);
        } else {
            defaultHandler.handle(s);
        }
        // Returning true stops the web view from loading the URL itself.
        return true;
    }
}
