/*
 * Opens the attachment dialog on a click by asking the activity to show its DIALOG_ATTACHMENT
 * dialog, which onCreateDialog builds.
 */
package com.cyvotia.app375310.messagepostage;

import android.view.View;

final class AttachButtonListener implements View.OnClickListener {
    private MessagePostageActivity activity;
    
    AttachButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        activity.showDialog(activity.DIALOG_ATTACHMENT);
    }
}
