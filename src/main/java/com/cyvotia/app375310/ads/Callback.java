package com.cyvotia.app375310.ads;

/**
 * Called at most once per load, and sometimes before any ad content has arrived.
 */
public interface Callback {
    /**
     * Fired when the view is ready
     */
    void onComplete();
}
