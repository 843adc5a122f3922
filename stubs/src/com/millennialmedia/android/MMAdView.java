// Stand-in for the Millennial Media ad SDK (com.millennialmedia.android), an outside SDK that
// cannot be had here. Only the members the app calls; no ad network is ever asked.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import java.util.Hashtable;

/** Stand-in: an empty WebView that keeps its parameters and counts the ads asked for. */
public class MMAdView extends WebView {
    private final String apid;
    private final String adType;
    private final int refreshInterval;
    private final boolean autoRequest;
    private final Hashtable metadata;
    private int adRequests;

    public MMAdView(Activity context, String apid, String adType, int refreshInterval,
                    boolean autoRequest, Hashtable metadata) {
        super(context);
        this.apid = apid;
        this.adType = adType;
        this.refreshInterval = refreshInterval;
        this.autoRequest = autoRequest;
        this.metadata = metadata;
    }

    public void callForAd() {
        adRequests++;
        Log.i("MMAdView", "stand-in callForAd apid=" + apid + " type=" + adType + " metadata=" + metadata);
    }

    // Getters below are not in the real API: they let a test see what the view was given.
    public String getApid() { return apid; }
    public String getAdType() { return adType; }
    public int getRefreshInterval() { return refreshInterval; }
    public boolean isAutoRequest() { return autoRequest; }
    public Hashtable getMetadata() { return metadata; }
    public int getAdRequestCount() { return adRequests; }
}
