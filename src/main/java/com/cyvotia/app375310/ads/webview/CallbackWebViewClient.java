/*
 * Hooks a WebView so that the first finished page load triggers the callback, while each link
 * followed inside it is handed to whatever app handles ACTION_VIEW instead of loading in the
 * WebView.
 */
package com.cyvotia.app375310.ads.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app375310.ads.Callback;
import com.cyvotia.app375310.error.ErrorReporter;

final class CallbackWebViewClient extends WebViewClient {
    private final Callback callback;
    private final Context context;
    /**
     * Keeps onComplete to a single call, since onPageFinished can fire more than once.
     */
    private boolean loaded = false;

    public CallbackWebViewClient(final Callback callback, final Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app opens this link: it is only logged.
            ErrorReporter.logException(e);
        }
        // Returning true keeps the WebView on the ad page even when no app could open the link.
        return true;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        if (!loaded) {
            loaded = true;
            callback.onComplete();
        }
    }

    @Override
    public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
        // Marking loaded without calling back means an error before the first finish suppresses
        // onComplete for good.
        if (!loaded) {
            loaded = true;
        }
    }
}
