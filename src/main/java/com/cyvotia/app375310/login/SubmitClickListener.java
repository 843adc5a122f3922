/*
 * Starts a login attempt on each click: it shows the progress dialog (id 0), builds a LoginTask
 * from the activity's URL and the current field values, and swaps in the ConnectivityUtils client
 * when useSecureClient is set. LoginResultHandler later removes the progress dialog.
 */
package com.cyvotia.app375310.login;

import android.view.View;

import com.cyvotia.app375310.util.ConnectivityUtils;

final class SubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SubmitClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        LoginResultHandler resultHandler = new LoginResultHandler(this);

        activity.showDialog(0);

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        LoginTask loginTask = new LoginTask(activity.url, username, password, resultHandler);
        if (activity.useSecureClient)
            loginTask.setHttpClient(ConnectivityUtils.createHttpClient());
        loginTask.execute();

    }

}
