/*
 * Starts a submission on a click: shows the progress dialog, builds a MessageSubmitTask from the
 * activity's URL, editor text and attachment, swaps in the ConnectivityUtils client when the
 * activity asks for it, and runs the task.
 */
package com.cyvotia.app375310.messagepostage;

import android.view.View;

import com.cyvotia.app375310.EventListener;
import com.cyvotia.app375310.util.ConnectivityUtils;

final class SubmitButtonListener implements View.OnClickListener {
    /**
     * Package-private so SubmitOutcomeHandler can reach the activity through this listener.
     */
    final MessagePostageActivity activity;
    
    SubmitButtonListener(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        EventListener callback = new SubmitOutcomeHandler(this);
        activity.showDialog(activity.DIALOG_SUBMISSION_PROGRESS);

        String message = activity.messageEditor.getText().toString();

        MessageSubmitTask submit =
                new MessageSubmitTask(activity.postUrl, message, activity.attachmentFile, callback);

        if (activity.useCustomHttpClient) {
            submit.setHttpClient(ConnectivityUtils.createHttpClient());
        }

        submit.execute();
    }
    
}
