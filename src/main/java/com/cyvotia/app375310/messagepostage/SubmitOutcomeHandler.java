/*
 * Turns the submit task's outcome into UI changes on the activity: it removes the progress dialog,
 * shows a success or failure notice, and after success resets the form.
 */
package com.cyvotia.app375310.messagepostage;

import android.view.View;

import com.cyvotia.app375310.EventListener;

final class SubmitOutcomeHandler implements EventListener {
    private SubmitButtonListener clickListener;
    
    SubmitOutcomeHandler(SubmitButtonListener clickListener) {
        this.clickListener = clickListener;
    }
    
    @Override
    public final void onEvent() {
        // removeDialog rather than dismissDialog, so onCreateDialog rebuilds the progress dialog
        // on the next submission.
        clickListener.activity.removeDialog(clickListener.activity.DIALOG_SUBMISSION_PROGRESS);
        clickListener.activity.showDialog(clickListener.activity.DIALOG_SUCCESS_NOTIFICATION);

        // Clearing the text also disables the submit button through SubmitButtonEnabler.
        clickListener.activity.messageEditor.setText("");
        clickListener.activity.attachmentFile = null;
        clickListener.activity.attachmentIndicator.setVisibility(View.GONE);
      }

    @Override
    public final void onEvent(int code) {
        // Must come before showDialog, because onCreateDialog reads failureCode to choose the
        // message.
        clickListener.activity.failureCode = code;
        clickListener.activity.removeDialog(clickListener.activity.DIALOG_SUBMISSION_PROGRESS);
        clickListener.activity.showDialog(clickListener.activity.DIALOG_FAILURE_NOTIFICATION);
    }
}
