package com.cyvotia.app375310.login;

import android.content.DialogInterface;

/**
 * This dismisses the outcome dialog without removing it, so the activity keeps managing it.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    private LoginActivity activity;

    DismissDialogListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }

}
