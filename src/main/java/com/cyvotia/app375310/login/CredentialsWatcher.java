/*
 * Keeps the login submit button enabled only while the username and password fields both hold some
 * non-whitespace text. The same watcher is attached to both fields, so an edit to either one
 * rechecks both.
 */
package com.cyvotia.app375310.login;

import android.text.Editable;
import android.text.TextWatcher;

final class CredentialsWatcher implements TextWatcher {

    private LoginActivity activity;

    CredentialsWatcher(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // do nothing
    }

    @Override
    public final void afterTextChanged(final Editable s) {

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Whitespace counts as empty here: "   " trims to length 0 and disables the button.
        if (username == null || username.trim().length() == 0 ||
                password == null || password.trim().length() == 0)
            activity.submitButton.setEnabled(false);
        else
            activity.submitButton.setEnabled(true);

    }

}
