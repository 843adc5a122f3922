/*
 * Exposes one string; ResponseLoader passes it to the Downloader as the resource name.
 */
package com.cyvotia.app375310.loader;

public interface Named {
    String getName();
}
