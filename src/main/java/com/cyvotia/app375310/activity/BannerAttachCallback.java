/*
 * Once the ad callback completes, this adds the web view activity's ad view to the given layout
 * and makes that layout visible.
 */
package com.cyvotia.app375310.activity;

import android.widget.LinearLayout;

import com.cyvotia.app375310.ads.Callback;

final class BannerAttachCallback implements Callback {

    private WebViewActivity webViewActivity;
    private LinearLayout layout;

    BannerAttachCallback(final WebViewActivity activity, final LinearLayout layout) {
        webViewActivity = activity;
        this.layout = layout;
    }

    @Override
    public void onComplete() {
        layout.addView(webViewActivity.adView);
        layout.setVisibility(LinearLayout.VISIBLE);
    }
}
