/*
 * Reports a session to a server with an HTTP GET whose URL is built from the app configuration.
 * buildUrl must run before submit, because it either disables the submitter or stores the URL that
 * submit requests. submit returns true when disabled or when the server answers 200, and false for
 * any other status. It lets an IOException from the request propagate.
 */
package com.cyvotia.app375310.session.remote;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.config.AppConfig;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.session.SessionSubmitter;
import com.cyvotia.app375310.util.HexDigests;
import com.cyvotia.app375310.util.Strings;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class HttpSessionSubmitter implements SessionSubmitter {
    private String url;
    private boolean enabled = true;

    public final void buildUrl() {
        AppConfig conf = AppManager.getInstance().getConfigModule().getConfig();
        
        // verify that the session submitter is enabled
        if(!AppManager.getInstance().getConfigModule().getConfigManager().getBoolean("session.enabled") || Strings.isBlankOrNull(conf.getHost())) {
            enabled = false;
            return;
        }
        
        final String udid, build, k;
        final int app;
        
        udid = conf.getDeviceId();
        app = conf.getAppId();
        build = conf.getBuildId();
        
        // k is the MD5 hex digest of a fixed prefix followed by the device id and app id, and it
        // is uppercased when appended.
        k = HexDigests.md5Hex("YOUR_SESSION_SALT" + udid + app);
        StringBuffer request = new StringBuffer();
        request.append(conf.getHost());
        // The path comes from session.url.root and defaults to
        // /analytics/log_application_download, so host H, udid d1, app 7 and build b2 give
        // H/analytics/log_application_download?udid=d1&app=7&build=b2&k=...
        request.append(AppManager.getInstance().getConfigModule().getConfigManager().getPropertyOrDefault("session.url.root", "/analytics/log_application_download"));
        request.append("?udid=");
        request.append(udid);
        request.append("&app=");
        request.append(app);
        request.append("&build=");
        request.append(build);
        request.append("&k=");
        request.append(k.toUpperCase());
        this.url = request.toString();
    }
    
    @Override
    public final boolean submit() throws IOException {
        // the session submitter can be disabled, in which case return true immediately (don't queue!)
        if(!enabled) {
            return true;
        }


        boolean success = false;
        Integer respCode = null;
        DefaultHttpClient client = null;
        try {
            
            client = new DefaultHttpClient();

            StatsModule.getTracker().info("Calling session api [" + url + "]");
            HttpGet get = new HttpGet(url);
            HttpResponse resp = client.execute(get);
            StatusLine statusLine = resp.getStatusLine();
            respCode = statusLine.getStatusCode();
            if (respCode.intValue() != HttpStatus.SC_OK) {
                StatsModule.getTracker().warn("Session api responded with [" + respCode + "].  Session will be queued");
            } else {
                success = true;
            }
        } finally {
            // Shutting down the connection manager releases the client's connections whether the
            // request succeeded, got a non-200 status or threw.
            client.getConnectionManager().shutdown();
        }

        return success;
    }

}
