/*
 * Fetch outcome: status code, open body stream, and length, -1 when unknown.
 */
package com.cyvotia.app375310.downloader;

import java.io.InputStream;

/**
 * Wrapper class for result
 */
public final class DownloadResult {
    public int status;
    public InputStream stream;
    public long contentLength = -1;
}
