/*
 * Shows an HTML ad tag bundled in the app's assets inside a JavaScript-enabled WebView; the
 * callback runs once the page finishes loading, through CallbackWebViewClient.
 */
package com.cyvotia.app375310.ads.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app375310.ads.AdViewFactory;
import com.cyvotia.app375310.ads.Callback;

import java.security.InvalidParameterException;

public final class WebViewAdFactory implements AdViewFactory {

    @Override
    public final View createView(final Activity activity) {
        if (activity == null) {
            throw new InvalidParameterException();
        }
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public final void loadAd(final View adView, final Callback callback) {
        final WebView webView = (WebView) adView;
        if (webView == null) {
            throw new InvalidParameterException();
        }

        // Without a callback no client is installed, so no one is notified and links follow the
        // WebView's default handling rather than CallbackWebViewClient.
        if (callback != null) {
            webView.setWebViewClient(new CallbackWebViewClient(callback, webView.getContext()));
        }
        webView.loadUrl("file:///android_asset/custom_ad_tag.html");
    }
}
