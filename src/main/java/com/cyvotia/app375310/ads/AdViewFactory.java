/*
 * Ad sources build a view with createView, then fill it with loadAd.
 */
package com.cyvotia.app375310.ads;

import android.app.Activity;
import android.view.View;

public interface AdViewFactory {
    View createView(Activity context);

    void loadAd(View adView, Callback callback);
}
