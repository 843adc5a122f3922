/*
 * Robolectric tests of LoginActivity. serveConfig swaps literal text in the served app config to
 * switch login on, repoint login_url or enable untrusted certificates, and it must run before
 * launch. attempt fills in demo and a password, taps submit, waits until the latest dialog is no
 * longer the progress dialog, and returns what the password field holds. shownMessage reads the
 * alert that answered. open starts the screen directly with a URL extra, so each failure can
 * target a chosen endpoint without a relaunch. OneAnswerServer supplies a TLS host and a host that
 * does not speak TLS.
 */
package com.cyvotia.app375310.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app375310.OneAnswerServer;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.TestDevice;
import com.cyvotia.app375310.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestDevice device = new TestDevice();

    @Test
    public void launcherStopsAtLoginAndUsersFileCredentialsOpenMainScreen() throws Exception {
        // Turns the login flag on in the config the app downloads, so the launcher stops at the
        // login screen.
        device.serveConfig("\"login\": false", "\"login\": true");
        device.launch();
        LoginActivity login = device.follow(LoginActivity.class);
        Button submit = (Button) login.findViewById(R.id.login_activity_submission_button);

        type(login, R.id.login_activity_username_field, "demo");
        // Submit stays disabled until both fields hold text.
        assertFalse(submit.isEnabled());
        type(login, R.id.login_activity_password_field, "demo123");
        assertTrue(submit.isEnabled());
        submit.performClick();

        // Success finishes the login screen, and follow then expects MainActivity to open next.
        assertTrue(device.waitFor(login::isFinishing));
        device.follow(MainActivity.class);
    }

    @Test
    public void failuresShowTheirDialogAndOnlyRejectedCredentialsClearThePassword() throws Exception {
        device.serveConfig("\"login\": false", "\"login\": true");
        device.launch();
        // the configured login_url: the server answers authenticated: false
        LoginActivity first = device.follow(LoginActivity.class);
        // Rejected credentials clear the password, so the field reads empty.
        assertEquals("", attempt(first, "wrong"));
        assertEquals("Invalid user name or password.", shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertTrue(device.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // a path of the server that answers 415 instead of the login JSON
        assertEquals("demo123", attempt(open(TestDevice.HOST + "/messages"), "demo123"));
        assertEquals("The server could not process the request.", shownMessage());

        // With the server stopped, the next attempts fail at the connection.
        device.stopServer();
        attempt(open(TestDevice.HOST + "/login"), "demo123");
        assertEquals("The network is not available.", shownMessage());
        // the first screen again, after its OK: the dialog tells this failure, not the one before
        attempt(first, "demo123");
        assertEquals("The network is not available.", shownMessage());
    }

    @Test
    public void untrustedSslSwitchReachesSelfSignedServerAndReportsFailedHandshake() throws Exception {
        try (OneAnswerServer https = new OneAnswerServer("https", 200, "{\"authenticated\": true}");
             OneAnswerServer refusing = new OneAnswerServer("not-tls", 200, "")) {
            // switch off: the default client does not trust the self-signed certificate
            attempt(launchToLogin(https), "demo123");
            assertEquals("A secure connection could not be established.", shownMessage());
            // No body arrived, so the handshake failed before any request was sent.
            assertTrue(https.bodies.isEmpty());

            // the next start, with the switch on
            device.after();
            // Resets the device rule within the test; the certificate switch below applies only to
            // the second launch.
            device.before();
            device.serveConfig("\"allow_untrusted_ssl_certificates\": false", "\"allow_untrusted_ssl_certificates\": true");
            LoginActivity login = launchToLogin(https);

            // A separate screen aimed at the non-TLS host still fails the handshake with the
            // switch on, while the login screen launched to the TLS host stays open.
            attempt(open(refusing.url("/login")), "demo123");
            assertEquals("A secure connection could not be established.", shownMessage());

            type(login, R.id.login_activity_username_field, "demo");
            type(login, R.id.login_activity_password_field, "demo123");
            login.findViewById(R.id.login_activity_submission_button).performClick();
            assertTrue(device.waitFor(login::isFinishing));
            // The credentials are posted form-encoded as username and password.
            assertEquals("username=demo&password=demo123", https.bodies.get(0));
            device.follow(MainActivity.class);
        }
    }


    /** Starts the app with the login screen on and the server's login_url; returns that screen. */
    private LoginActivity launchToLogin(OneAnswerServer login) throws Exception {
        device.serveConfig("\"login\": false", "\"login\": true");
        // Replaces the default login URL in the served config with the one-answer server's URL.
        device.serveConfig("http://127.0.0.1:8375/login", login.url("/login"));
        device.launch();
        return device.follow(LoginActivity.class);
    }

    /** Opens the login screen as SplashActivity does, with the given login URL. */
    private LoginActivity open(String url) throws Exception {
        return (LoginActivity) device.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.cyvotia.app375310.UiExtra.URL", url));
    }

    /** Signs in as demo with the password; returns what the password field holds once a dialog answers. */
    private String attempt(LoginActivity login, String password) throws Exception {
        type(login, R.id.login_activity_username_field, "demo");
        type(login, R.id.login_activity_password_field, password);
        login.findViewById(R.id.login_activity_submission_button).performClick();
        // The progress dialog is the latest one while the request runs; the wait ends once another
        // dialog takes its place.
        assertTrue(device.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        return ((EditText) login.findViewById(R.id.login_activity_password_field)).getText().toString();
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The answering dialog is cast to AlertDialog to read its message.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }
}
