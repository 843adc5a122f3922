/*
 * Holds the arguments for one MMAdView construction, filled by MillennialAdFactory.createView and
 * read back value by value.
 */
package com.cyvotia.app375310.ads.millennial;

import java.util.Hashtable;

//wrapper for request params
public final class MillennialAdParams {
    private String apid;
    private String adType;
    /**
     * No setter exists, so this stays -1 for every instance.
     */
    private int refreshInterval = -1;
    private Hashtable metadata;
    /**
     * Only enableAutoRequest changes this, and only to true; there is no way to switch it back
     * off.
     */
    private boolean autoRequest = false;

    public final String getApid() {
        return apid;
    }

    public final void setApid(final String apid) {
        this.apid = apid;
    }

    public final String getAdType() {
        return adType;
    }

    public final void setAdType(final String adType) {
        this.adType = adType;
    }

    public final int getRefreshInterval() {
        return refreshInterval;
    }

    public final Hashtable getMetadata() {
        return metadata;
    }

    public final void setMetadata(final Hashtable metadata) {
        this.metadata = metadata;
    }

    public final boolean getAutoRequest() {
        return autoRequest;
    }

    public final void enableAutoRequest() {
        this.autoRequest = true;
    }
}
