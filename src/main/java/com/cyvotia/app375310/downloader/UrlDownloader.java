/*
 * Fetches a URL through java.net.URLConnection with fixed 20 second connect and read timeouts and
 * no pooling or setup, so init and destroy do nothing. It never learns the content length or
 * checks the size, leaving the cap to AbstractDownloader.download, which then shows kilobyte
 * progress.
 */
package com.cyvotia.app375310.downloader;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.StatusListener;
import com.cyvotia.app375310.services.StatsModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public final class UrlDownloader extends AbstractDownloader {
    /**
     * Milliseconds, as URLConnection expects: 20 * 1000 is 20 seconds.
     */
    private int connectTimeout = 20 * 1000; //20 secs
    private int readTimeout = 20 * 1000; //20 secs

    public UrlDownloader(final Context context) {
        super(context);
    }

    @Override
    public final void init(final Context context) {
    }

    @Override
    public final void destroy(final Context context) {
    }

    @Override
    public final DownloadResult fetch(final String url, final StatusListener statusListener) {
        final DownloadResult result = new DownloadResult();
        try {
            StatsModule.getTracker().info("Opening URL [" + url + "]");
            final URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Any stream that opens counts as success; HTTP error statuses surface through the
            // IOException branches below, since HttpURLConnection throws FileNotFoundException for
            // a 404.
            result.stream = connection.getInputStream();
            result.status = 0x01000001; //success
        } catch (MalformedURLException e) {
            ErrorReporter.logWarning("Invalid URL " + url, e);
            result.status = 0x10001001;
        } catch (ConnectTimeoutException e) {
            ErrorReporter.logWarning("Connection timeout " + url, e);
            result.status = 0x10001000;
        } catch (FileNotFoundException e) {
            ErrorReporter.logWarning("Resource not found " + url, e);
            result.status = 0x10000001;
        } catch (IOException e) {
            ErrorReporter.logWarning("Connection failure " + url, e);
            result.status = 0x10000011;
        }
        return result;
    }
}
