/*
 * Posts a message, with an optional picture, to a URL as a multipart HTTP POST on a background
 * thread and reports the outcome to an EventListener. The constructor checks its inputs and
 * prepares a default client, which setHttpClient can replace before execute is called.
 * doInBackground runs send, which records a numeric failureCode when delivery fails, and
 * onPostExecute, back on the UI thread, calls either onEvent() or onEvent(failureCode).
 */
package com.cyvotia.app375310.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app375310.EventListener;
import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.config.AppConfig;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.ConnectivityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public final class MessageSubmitTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * 1 server status, 2 secure connection, 3 connectivity, 4 attachment file not found; only
     * meaningful when send returned false.
     */
    private int failureCode;
    
    private final String url;
    private final String message;
    private final File photo;
    private final EventListener callback;
    
    private HttpClient httpClient;
    
    @Override
    protected final Boolean doInBackground(Void... voids) {
        return send();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // A null callback is allowed; the outcome is then dropped.
        if (callback != null) {
            if (result) {
                callback.onEvent();
            }
            else {
                callback.onEvent(failureCode);               
            }
        }
    }
    
    /**
     * A null or blank url or message throws InvalidParameterException; photo and callback may be
     * null.
     */
    public MessageSubmitTask(String url, String message, File photo, EventListener callback) {
        if (url != null &&
                url.trim().length() != 0 &&
                message != null &&
                message.trim().length() != 0) {
            this.url = url;
            this.message = message;
            this.photo = photo;
            this.callback = callback;            
            // Default client, replaced through setHttpClient when the caller needs a differently
            // configured one.
            httpClient = new DefaultHttpClient();
        }
        else {
            throw new InvalidParameterException();
        }
    }

    private Boolean send() {
        // Stays false on every caught failure, so the caller sees false together with failureCode.
        Boolean result = false;

        try {
            AppConfig appConfig = AppManager.getInstance().getConfigModule().getConfig();
            
            // Each post carries the device id, the numeric app id as text and the display name
            // from the app config along with the message.
            String deviceId = appConfig.getDeviceId();
            String appName = appConfig.getDisplayName();
            String appId = Integer.toString(appConfig.getAppId());
            
            HttpPost httpPost = new HttpPost(url);
            
            MultipartEntity entityBuilder = new MultipartEntity();
            entityBuilder.addPart("device_id", new StringBody(deviceId));
            entityBuilder.addPart("application_id", new StringBody(appId));
            entityBuilder.addPart("application_name", new StringBody(appName));
            entityBuilder.addPart("message", new StringBody(message));
            // Without a picture the photo part is simply left out.
            if (photo != null) {
                entityBuilder.addPart("photo", new FileBody(photo));
            }
            
            httpPost.setEntity(entityBuilder);
            
            StatsModule.getTracker().info(
                    String.format("started submitting a message through HTTP POST (URL=%s)",
                            url)
            );
                        
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            // Which codes count as success is decided by ConnectivityUtils.isSuccessStatusCode;
            // any other code is treated as a server failure.
            if (ConnectivityUtils.isSuccessStatusCode(statusCode)) {
                StatsModule.getTracker().info(
                        String.format(
                                "a message was successfully delivered (StatusCode=%s)",
                                statusCode
                        )
                );
                
                result = true;
            }
            else {
                // server failure
                failureCode = 1;
                
                StatsModule.getTracker().info(
                    String.format(
                            "message delivery failed because of a non-success " +
                            "HTTP status code received from the server (StatusCode=%s)",
                            statusCode
                    )
                );
            }
        }
        catch (UnsupportedEncodingException e) {
            // An encoding failure is not mapped to a code; it leaves doInBackground as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
        catch (ClientProtocolException e) {
            // connectivity failure
            failureCode = 3;
            
            StatsModule.getTracker().info(
                String.format(
                        "a ClientProtocolException occurred while sending a message: %s",
                        e.getMessage()
                )
            );
        }
        catch (IOException e) {
            // ClientProtocolException and UnsupportedEncodingException are IOException subclasses
            // and are caught above; here SSLException and FileNotFoundException are split out by
            // type, and every other IOException counts as a connectivity failure.
            if (e instanceof SSLException) {
                // secure connection failure
                failureCode = 2;
                
                StatsModule.getTracker().info(
                    String.format(
                            "an SSLException occurred while sending a message: %s",
                            e.getMessage()
                    )
                );
            }
            else if (e instanceof FileNotFoundException) {
                // attachment file failure
                failureCode = 4;
                
                // A photo path with no readable file raises this when the body is written during
                // execute.
                StatsModule.getTracker().info(
                    String.format(
                        "a FileNotFoundException occurred while reading " +
                        "an attachment picture from the device during message submission: %s",
                        e.getMessage()
                    )
                );
            }
            else {
                // connectivity failure
                failureCode = 3;
                
                StatsModule.getTracker().info(
                    String.format(
                            "an IOException occurred while sending a message: %s",
                            e.getMessage()
                    )
                );
            }
        }
        
        return result;
    }

    /**
     * Must be called before execute, since doInBackground uses whatever client the field holds at
     * that point.
     */
    public final void setHttpClient(HttpClient httpClient) {        
        this.httpClient = httpClient;
    }
    
}
