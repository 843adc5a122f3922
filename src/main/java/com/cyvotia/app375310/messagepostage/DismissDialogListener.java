/*
 * Closes a dialog when its button is pressed; the activity uses it for the single button on its
 * success and failure notices.
 */
package com.cyvotia.app375310.messagepostage;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;
    
    DismissDialogListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
