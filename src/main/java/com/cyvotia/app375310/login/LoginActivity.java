/*
 * Shows the login form for a login service URL, which must arrive as an intent extra or from saved
 * state, and drives the dialogs of a login attempt. Helper classes in this package read and write
 * its package-private fields directly. CredentialsWatcher toggles the submit button,
 * SubmitClickListener starts a LoginTask and shows the progress dialog, and LoginResultHandler
 * stores errorCode and swaps the progress dialog for the outcome dialog. Dialog id 0 is progress
 * and id 1 is the outcome message.
 */
package com.cyvotia.app375310.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * the login screen
 */
public class LoginActivity extends BaseActivity {

    EditText usernameField;
    EditText passwordField;
    Button submitButton;
    /**
     * Copied from the config's allow-untrusted-SSL setting; when it is true, SubmitClickListener
     * gives the LoginTask the client from ConnectivityUtils.createHttpClient instead of its
     * default.
     */
    boolean useSecureClient;
    String url;
    /**
     * Written by LoginResultHandler before it shows dialog 1, and read only while that dialog is
     * being built.
     */
    int errorCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start must carry the URL extra; a recreated activity instead reads the URL back
        // from the bundle filled by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent queryIntent = getIntent();
            if (queryIntent.hasExtra("com.cyvotia.app375310.UiExtra.URL"))
                url = queryIntent.getStringExtra("com.cyvotia.app375310.UiExtra.URL");
            else
                throw new InvalidParameterException();
        } else {
            url = savedInstanceState.getString("com.cyvotia.app375310.UiExtra.URL");
        }

        // Guards both sources, so an extra or saved value that is null or only whitespace still
        // stops the activity with InvalidParameterException.
        if (url == null || url.trim().length() == 0)
            throw new InvalidParameterException();

        useSecureClient = AppManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSsl();

        setContentView(R.layout.login_activity);

        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submitButton = (Button) findViewById(R.id.login_activity_submission_button);

        CredentialsWatcher credentialsWatcher = new CredentialsWatcher(this);

        usernameField.addTextChangedListener(credentialsWatcher);
        passwordField.addTextChangedListener(credentialsWatcher);
        submitButton.setOnClickListener(new SubmitClickListener(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app375310.UiExtra.URL", url);
    }

    @Override
    protected Dialog onCreateDialog(int dialogType) {
        Dialog dialog = null;

        // Any id other than 0 or 1 yields null.
        switch (dialogType) {
            case 0: // progress dialog
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.login_activity_progress_dialog_notification));
                dialog.setCancelable(false);
                ((ProgressDialog) dialog).setIndeterminate(true);
                break;
            case 1: // outcome dialog
                String notification;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);

                // Codes match those set by LoginTask: 1 invalid credentials, 2 server response
                // problems, 3 SSL failure, 4 other network failure. Anything else, such as the
                // default 0, gets the general message.
                switch (errorCode) {
                    case 1:
                        notification = getString(R.string.login_activity_invalid_credentials_error_notification);
                        break;
                    case 2:
                        notification = getString(R.string.login_activity_server_error_notification);
                        break;
                    case 3:
                        notification = getString(R.string.login_activity_secure_connection_error_notification);
                        break;
                    case 4:
                        notification = getString(R.string.login_activity_network_error_notification);
                        break;
                    default:
                        notification = getString(R.string.login_activity_general_error_notification);
                        break;
                }

                builder.setMessage(notification)
                        .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
                                new DismissDialogListener(this));

                dialog = builder.create();
                break;
        }

        return dialog;
    }

}
