package com.cyvotia.app375310.downloader;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.StatusListener;
import com.cyvotia.app375310.services.StatsModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tries primary first, then fallback on failure. Both get init and destroy calls, primary first.
 */
public final class FallbackDownloader implements Downloader {
    private Downloader primary;
    private Downloader fallback;

    public FallbackDownloader(final Downloader primary, final Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public final int download(final String url, final OutputStream output, final StatusListener statusListener) {
        // This value stays if primary throws: 0x10000100 is 0x10000100, a failure, so the fallback
        // runs.
        int result = 0x10000100;
        // The primary writes into a buffer that reaches output only when no fallback follows, so
        // a body it cut off is not joined to the fallback's whole one.
        final ByteArrayOutputStream primaryOutput = new ByteArrayOutputStream();
        try {
            result = primary.download(url, primaryOutput, statusListener);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        //failures other than too large or out of memory fall back
        if ((0x11000000 & result) == 0x10000000 &&
                result != 0x10001010 &&
                result != 0x10000010) {
            StatsModule.getTracker().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
            // Whatever the fallback returns or throws is passed on as is.
            result = fallback.download(url, output, statusListener);
        } else {
            try {
                primaryOutput.writeTo(output);
            } catch (IOException e) {
                ErrorReporter.logException(e);
                result = 0x10000011; //connection failure, as a failed write in download
            }
        }
        return result;
    }

    @Override
    public final DownloadResult fetch(final String url, final StatusListener statusListener) {
        DownloadResult result = new DownloadResult();
        result.status = 0x10000100;
        try {
            //try primary
            result = primary.fetch(url, statusListener);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        // Same rule as download: only failures other than too large and out of memory are retried.
        if ((result.status & 0x11000000) == 0x10000000 &&
                result.status != 0x10001010 &&
                result.status != 0x10000010) {
            StatsModule.getTracker().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");
            //try fallback
            result = fallback.fetch(url, statusListener);
        }
        return result;
    }

    @Override
    public final void init(final Context context) {
        primary.init(context);
        fallback.init(context);
    }

    @Override
    public final void destroy(final Context context) {
        primary.destroy(context);
        fallback.destroy(context);
    }
}
