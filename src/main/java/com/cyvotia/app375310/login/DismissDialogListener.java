package com.cyvotia.app375310.login;

import android.content.DialogInterface;

/**
 * This removes the outcome dialog, so the next failure builds it again with its own message.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private LoginActivity activity;

    DismissDialogListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        activity.removeDialog(1);
    }

}
