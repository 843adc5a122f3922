/*
 * Serves a fixed banner drawn from the app's own drawable resources, so there is nothing to fetch
 * and the callback fires at once.
 */
package com.cyvotia.app375310.ads.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.ads.AdViewFactory;
import com.cyvotia.app375310.ads.Callback;

public final class ImageAdFactory implements AdViewFactory {
    @Override
    public final View createView(final Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.banner);
        return imageView;
    }

    @Override
    public final void loadAd(final View adView, final Callback callback) {
        // A null callback is allowed, and adView is never touched.
        if (callback != null) {
            callback.onComplete();
        }
    }

}
