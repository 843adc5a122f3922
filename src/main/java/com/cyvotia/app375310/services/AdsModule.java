/*
 * Picks an ad provider by the configured ad type and hands ad loading and view creation to it.
 * init registers three AdViewFactory instances under fixed names and computes a one-time enabled
 * flag. loadAd and createAdView look up the provider for the current config's ad type on every
 * call, so the type is read afresh each time rather than at init. init and both lookups go through
 * AppManager's config module, so that module has to be created first.
 */
package com.cyvotia.app375310.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.ads.AdViewFactory;
import com.cyvotia.app375310.ads.Callback;
import com.cyvotia.app375310.ads.webview.WebViewAdFactory;
import com.cyvotia.app375310.ads.image.ImageAdFactory;
import com.cyvotia.app375310.ads.millennial.MillennialAdFactory;
import com.cyvotia.app375310.util.ConnectivityUtils;
import com.cyvotia.app375310.util.Strings;

import java.util.Map;
import java.util.TreeMap;

public final class AdsModule extends BaseModule
{
    private final Map providers = new TreeMap();
    private boolean adsEnabled = true;

    @Override
    protected final boolean init(final Context context)
    {
        // setup available provider implementations
        providers.put("debug", new ImageAdFactory());
        providers.put("millennial", new MillennialAdFactory());
        providers.put("custom", new WebViewAdFactory());

        // Evaluated once per create, so if the network was down at that moment ads stay disabled
        // until the next create. loadAd and createAdView do not consult this flag.
        adsEnabled = AppManager.getInstance().getConfigModule().getConfigManager().getBoolean("ads.enabled")
        && !Strings.isBlankOrNull(AppManager.getInstance().getConfigModule().getConfig().getAdType())
        && ConnectivityUtils.isNetworkAvailable(context);

        return true;
    }

    private final AdViewFactory getProvider(final String name)
    {
        return (AdViewFactory)providers.get(name);
    }

    public final void loadAd(final View view, final Callback loader)
    {
        // An ad type with no registered provider makes this call do nothing, and the callback is
        // not invoked.
        final AdViewFactory provider = getProvider(AppManager.getInstance().getConfigModule().getConfig().getAdType());
        if (provider != null)
        {
            provider.loadAd(view, loader);
        }
    }

    public final View createAdView(final Activity src)
    {
        // A plain empty View is the fallback, so an ad type with no registered provider still
        // yields a blank View.
        View view = new View(src);
        final AdViewFactory provider = getProvider(AppManager.getInstance().getConfigModule().getConfig().getAdType());
        if (provider != null)
        {
            view = provider.createView(src);
        }

        return view;
    }

    public final boolean isAdsEnabled()
    {
        return adsEnabled;
    }
}
