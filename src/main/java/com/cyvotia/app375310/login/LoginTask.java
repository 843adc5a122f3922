/*
 * Posts a username and password as a URL-encoded form to a login URL on a background thread, and
 * turns the reply into a boolean plus an error code. A success status with JSON whose
 * "authenticated" field is true counts as a login. Every other result sets errorCode: 1 when the
 * server answers false, 2 for a non-success status or an unreadable or malformed body, 3 for an
 * SSLException, and 4 for other transport failures. onPostExecute hands the result to the
 * EventListener on the UI thread.
 */
package com.cyvotia.app375310.login;

import android.os.AsyncTask;

import com.cyvotia.app375310.EventListener;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.util.ConnectivityUtils;
import com.cyvotia.app375310.util.JsonStreams;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {

    private final String url;
    private final String username;
    private final String password;
    private final EventListener listener;
    private int errorCode;
    /**
     * Defaults to a plain DefaultHttpClient; setHttpClient must be called before execute to change
     * the client that sends the request.
     */
    private HttpClient httpClient = new DefaultHttpClient();

    @Override
    protected final Boolean doInBackground(Void... params) {
        return login();
    }

    @Override
    protected final void onPostExecute(final Boolean outcome) {
        // The nested if has no braces, so the else pairs with the inner if: success calls
        // onEvent(), failure calls onEvent(errorCode), and a null listener gets nothing.
        if (listener != null)
            if (outcome)
                listener.onEvent();
            else
                listener.onEvent(errorCode);
    }

    /**
     * ctor
     *
     * @param url      string - should be the url for the login service
     * @param username string
     * @param password string
     * @param listener interface implementation, preferable supplied by the
     *                 clients of this class to react to the outcome
     * @throws java.security.InvalidParameterException when the url, username or password is null or blank
     */
    public LoginTask(final String url, final String username, final String password,
                     final EventListener listener) {

        super();

        // Blank means empty after trim, so "  " is rejected just like null.
        if (url == null || url.trim().length() == 0 || username == null
                || username.trim().length() == 0 || password == null
                || password.trim().length() == 0)
            throw new InvalidParameterException();

        this.url = url;
        this.username = username;
        this.password = password;
        this.listener = listener;

    }

    private Boolean login() {

        boolean outcome;

        try {

            // The capacity of 2 matches the two form fields.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            StatsModule.getTracker().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));

            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();

            if (ConnectivityUtils.isSuccessStatusCode(statusCode)) {
                StatsModule.getTracker().info(String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));
                try {

                    // getBoolean throws when the key is missing or cannot be read as a boolean,
                    // which lands in the generic catch below with errorCode 2.
                    JSONObject jsonObject = JsonStreams.parseJsonObject(response.getEntity().getContent());
                    outcome = jsonObject.getBoolean("authenticated");

                    if (outcome)
                        StatsModule.getTracker().info("login succeeded");
                    else {
                        errorCode = 1;
                        StatsModule.getTracker().info("login failed due to invalid credentials");
                    }

                } catch (IOException e) {
                    outcome = false;
                    errorCode = 2;
                    StatsModule.getTracker().info("login failed because the server response content could not be represented as a stream of data");
                } catch (Exception e) {
                    outcome = false;
                    errorCode = 2;
                    StatsModule.getTracker().info("login failed because the server response is not in the correct JSON format");
                }
            } else {
                outcome = false;
                errorCode = 2;
                StatsModule.getTracker().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }

        } catch (ClientProtocolException ex) {
            outcome = false;
            errorCode = 4;
            StatsModule.getTracker().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", ex.getMessage()));
        } catch (IOException ex) {
            outcome = false;
            // SSLException is also an IOException, so handshake and certificate failures are
            // singled out here to get code 3.
            if (ex instanceof SSLException) {
                errorCode = 3;
                StatsModule.getTracker().info(String.format("an SSLException occurred while sending login credentials: %s", ex.getMessage()));
            } else {
                errorCode = 4;
                StatsModule.getTracker().info(String.format("an IOException occurred while sending login credentials: %s", ex.getMessage()));
            }
        }

        return outcome;

    }

    /**
     * sets an implementation of the HttpClient interface for the communication with the server.
     *
     * @param httpClient HttpClient
     */
    public final void setHttpClient(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }

}
