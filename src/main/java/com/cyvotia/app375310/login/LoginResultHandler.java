/*
 * Receives a LoginTask's outcome on the UI thread and updates LoginActivity. On success it opens
 * MainActivity and closes the login screen without transition animations; on failure it shows the
 * matching error dialog.
 */
package com.cyvotia.app375310.login;

import android.content.Intent;

import com.cyvotia.app375310.EventListener;
import com.cyvotia.app375310.activity.MainActivity;

final class LoginResultHandler implements EventListener {

    private SubmitClickListener clickListener;

    LoginResultHandler(final SubmitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onEvent() {
        Intent i = new Intent(clickListener.activity, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        clickListener.activity.startActivity(i);
        clickListener.activity.finish();
        clickListener.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onEvent(int errorCode) {
        // invalid credentials: clear the password
        if (errorCode == 1)
            clickListener.activity.passwordField.setText("");
        // errorCode must be set before showDialog(1) because onCreateDialog reads it to pick the
        // message; removeDialog(0) drops the progress dialog first.
        clickListener.activity.errorCode = errorCode;
        clickListener.activity.removeDialog(0);
        clickListener.activity.showDialog(1);
    }

}
