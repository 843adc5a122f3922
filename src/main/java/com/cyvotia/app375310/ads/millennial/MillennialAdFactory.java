/*
 * Builds a Millennial Media MMAdView configured from app properties and the config module, then
 * requests its ad. createView fills a MillennialAdParams with the ad unit id, placement type, auto
 * request and a width/height metadata table, and passes those values to the MMAdView constructor.
 * loadAd casts its argument, so it expects that same view back.
 */
package com.cyvotia.app375310.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.ads.AdViewFactory;
import com.cyvotia.app375310.ads.Callback;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.util.Dimens;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public final class MillennialAdFactory implements AdViewFactory {

    @Override
    public final View createView(final Activity activity) {
        final MillennialAdParams millennialAdParams = new MillennialAdParams();
        //Parameters initialization (from properties)
        AppProperties properties = AppManager.getInstance().getConfigModule().getConfigManager();
        // Both values fall back to defaults when the property is missing: placement MMBannerAdTop
        // and a height of 53 dp.
        String adType = properties.getPropertyOrDefault("ads.millennial.type", "MMBannerAdTop");
        int height = properties.getInt("ads.raw.height", 53);

        millennialAdParams.setApid(AppManager.getInstance().getConfigModule().getConfig().getMillennialApid());
        millennialAdParams.setAdType(adType);
        millennialAdParams.enableAutoRequest();

        final Hashtable<String, String> metadataHashTable = new Hashtable<String, String>();
        //width from screen size
        int widthPixels = AppManager.getInstance().getDisplay().getDisplayMetrics().widthPixels;
        // The width is already in pixels; only the height, in dp, passes through Dimens.dpToPx.
        metadataHashTable.put("width", String.valueOf(widthPixels));
        //height from properties
        metadataHashTable.put("height", String.valueOf(Dimens.dpToPx(height)));
        millennialAdParams.setMetadata(metadataHashTable);

        // Refresh interval is never set here, so it passes the params' default of -1.
        return new MMAdView(activity, millennialAdParams.getApid(), millennialAdParams.getAdType(), millennialAdParams.getRefreshInterval(),
                millennialAdParams.getAutoRequest(), millennialAdParams.getMetadata());
    }

    @Override
    public final void loadAd(final View adView, final Callback callback) {
        final MMAdView millennialAd = (MMAdView) adView;
        // onComplete runs right after the request is issued, not when the ad arrives.
        millennialAd.callForAd();
        if (callback != null) {
            callback.onComplete();
        }
    }

}
