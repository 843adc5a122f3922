/*
 * Streams a fetched resource into an output stream, enforcing a size cap and reporting progress.
 * Subclasses supply fetch, which opens the connection and returns a DownloadResult. download
 * checks that result's status, copies its stream through a 4 KB buffer into the caller's output,
 * sends percent or kilobyte progress to the listener, and closes the fetched stream in the finally
 * block.
 */
package com.cyvotia.app375310.downloader;

import android.content.Context;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.StatusListener;
import com.cyvotia.app375310.services.StatsModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class AbstractDownloader implements Downloader {
    private long maxSize = 1024 * 1024 * 5; //5M limit
    private int bufferSize = 1024 * 4; //4k buffer
    /**
     * Percent shows whole numbers: 2,048 of 4,096 bytes prints as 50, then '%' is appended.
     */
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");
    protected Context context;

    public AbstractDownloader(final Context context) {
        this.context = context;
    }

    @Override
    public final int download(final String url, final OutputStream output, final StatusListener statusListener) {
        InputStream input = null;
        int status;
        try {
            final DownloadResult result = fetch(url, statusListener);
            //0x01xxxxxx means success
            if ((result.status & 0x11000000) == 0x01000000) {
                input = result.stream;
                if (statusListener != null) {
                    statusListener.onMessage(context.getString(R.string.net_downloading));
                }
                final InputStream iStream = new BufferedInputStream(input, bufferSize);
                final byte[] data = new byte[bufferSize];
                long totalRead = 0;
                final long size = result.contentLength;
                while (true) {
                    final int read = iStream.read(data, 0, data.length);
                    if (read > 0) {
                        StatsModule.getTracker().debug("Read [" + read + "] bytes");
                        totalRead += read;
                        if (statusListener != null) {
                            // A known length gives percent; when fetch reported -1, progress falls
                            // back to kilobytes read, so 3,072 bytes shows as 3KB.
                            if (size > 0) {
                                statusListener.onMessage(context.getString(R.string.net_downloading) +
                                        percentFormat.format((float) totalRead / size * 100f) + '%');
                            } else {
                                statusListener.onMessage(context.getString(R.string.net_downloading) +
                                        sizeFormat.format(totalRead / 1024f));
                            }

                        }
                        // The chunk that crosses the limit is not written, but everything before
                        // it already is, so output holds a partial body with this status. A
                        // maxSize of 0 or below disables the cap.
                        if (maxSize > 0 && totalRead > maxSize) {
                            status = 0x10001010; //too large
                            break;
                        }
                        StatsModule.getTracker().debug("Writing [" + read + "] bytes");
                        output.write(data, 0, read);
                    }
                    // A read of 0 neither writes nor ends the loop; only end of stream (-1) breaks
                    // with success.
                    if (read < 0) {
                        status = 0x01000001; //success
                        break;
                    }
                }
                output.flush();
            } else {
                if (statusListener != null) {
                    statusListener.onMessage(context.getString(R.string.net_error));
                }
                return result.status;
            }
        } catch (IOException e) {
            ErrorReporter.logException(e);
            // Any read, write or flush failure maps to the connection failure code.
            return 0x10000011; //connection failure
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }
        return status;
    }

    public final long getMaxSize() {
        return maxSize;
    }

    public final void setMaxSize(final long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public abstract DownloadResult fetch(String url, StatusListener statusListener);
}
