/*
 * Fetches URLs with the Apache HttpClient over a connection pool shared through a static field,
 * for AbstractDownloader.download to stream. init must run before fetch: it builds the HTTP/1.1
 * params with configured timeouts and the pooled manager, and destroy shuts the pool down. fetch
 * maps the response or the exception to the downloader status codes and, on success, returns the
 * open body stream for download to copy and close.
 */
package com.cyvotia.app375310.downloader;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.listeners.StatusListener;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends AbstractDownloader {
    private HttpParams params;
    /**
     * Static, so every instance shares one pool; each init replaces it, and destroy on any
     * instance shuts down the current one.
     */
    private static ThreadSafeClientConnManager connManager;

    public HttpDownloader(final Context context) {
        super(context);
    }

    @Override
    public final void init(final Context context) {
        params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        final int connTimeout = AppManager.getInstance().getConfigModule().getConfigManager().getInt("net.connection.timeout", 10000);
        final int sockTimeout = AppManager.getInstance().getConfigModule().getConfigManager().getInt("net.data.timeout", 10000);

        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // A feed scheme is served as plain HTTP on port 80.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        connManager = new ThreadSafeClientConnManager(params, schemeRegistry);

        // These timeouts go into the same params object handed to each client in fetch, so setting
        // them after the manager is built still reaches requests.
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, sockTimeout);
    }

    @Override
    public final void destroy(final Context context) {
        if (connManager != null) {
            connManager.shutdown();
        }
    }

    @Override
    public final DownloadResult fetch(final String url, final StatusListener statusListener) {
        final DownloadResult result = new DownloadResult();
        try {
            // A new client per call, sharing the static pool and the params that init set up.
            final HttpClient httpClient = new DefaultHttpClient(connManager, params);
            // Uses the system default proxy when one is set; the setting is read again on every
            // fetch.
            if (!Strings.isBlank(Proxy.getDefaultHost())) {
                final HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                StatsModule.getTracker().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            final HttpGet httpGet = new HttpGet(url);
            if (statusListener != null) statusListener.onMessage(context.getString(R.string.net_connecting));
            StatsModule.getTracker().debug(getClass().getSimpleName() + " Executing http get [" + url + ']');
            // Accept asks for RSS, RDF or Atom feeds.
            httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
            final HttpResponse response = httpClient.execute(httpGet);
            final int status = response.getStatusLine().getStatusCode();
            StatsModule.getTracker().debug("Got http response [" + status + ']');
            if (status == 200) {
                final long length = response.getEntity().getContentLength();

                // A length of -1 never exceeds the cap, so it succeeds and download later shows
                // kilobyte progress; a declared 6 MB body against the default 5 MB cap fails here
                // before any byte is read.
                if (length > getMaxSize()) {
                    result.status = 0x10001010; //too large
                } else {
                    result.status = 0x01000001; //success
                    result.contentLength = length;
                    result.stream = response.getEntity().getContent();
                }
            } else if (status == 404) {
                // 404 gets the same code as FileNotFoundException below.
                result.status = 0x10000001;
            } else {
                // Any other status, such as 500, lands here.
                result.status = 0x10000100;
            }
            // A body nobody reads would keep its pooled connection: release it.
            if (result.stream == null) httpGet.abort();
        } catch (OutOfMemoryError e) {
            // FallbackDownloader treats this code and too large as final and does not retry them.
            result.status = 0x10000010;
            ErrorReporter.logWarning("Out of memory loading image from " + url, e);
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
