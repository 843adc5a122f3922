package com.cyvotia.app375310.downloader;

import android.content.Context;

import com.cyvotia.app375310.listeners.StatusListener;

import java.io.OutputStream;

/**
 * Status codes are tested by masking with 0x11000000: 0x01000000 means success and 0x10000000
 * means failure. A code with both bits set matches neither test. HttpDownloader needs init before
 * fetch.
 */
public interface Downloader {
    /**
     * Fetch resource and stream on url to output stream
     *
     * @param url            to fetch
     * @param output         stream to output resource to
     * @param statusListener status listener
     * @return int status code (0x01xxxxxx - success, 0x10xxxxxx - fail)
     */
    int download(String url, OutputStream output, StatusListener statusListener);

    /**
     * Fetch resource on url and return stream
     * This can be used to peek content length, etc
     * Must remember to close stream!
     *
     * @param url            to fetch
     * @param statusListener status listener
     * @return result wrapper
     */
    DownloadResult fetch(String url, StatusListener statusListener);

    /**
     * Allows the downloader to do any init logic
     *
     * @param context context
     */
    void init(Context context);

    /**
     * Releases what the downloader holds
     *
     * @param context context
     */
    void destroy(Context context);
}
