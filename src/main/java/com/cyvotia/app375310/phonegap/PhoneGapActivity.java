package com.cyvotia.app375310.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The HTML section's page: the bundled www/index.html in a WebView with JavaScript on. It is
 * embedded in PhoneGapActivityGroup.
 */
public class PhoneGapActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        webView.loadUrl("file:///android_asset/www/index.html");
    }
}
