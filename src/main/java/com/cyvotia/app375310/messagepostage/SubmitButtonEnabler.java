/*
 * Enables the activity's submit button only while the message text has non-whitespace content, the
 * same test MessageSubmitTask's constructor applies, so the button is disabled for text that
 * constructor would reject.
 */
package com.cyvotia.app375310.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class SubmitButtonEnabler implements TextWatcher {
    private MessagePostageActivity activity;
    
    SubmitButtonEnabler(MessagePostageActivity activity) {
        this.activity = activity;
    }
    
    public final void afterTextChanged(Editable messageText) {
        String text = messageText.toString();
        // For example, "  " trims to length 0 and disables the button, while " hi " enables it.
        if (text != null && text.trim().length() != 0) {
            activity.submitButton.setEnabled(true);
        }
        else {
            activity.submitButton.setEnabled(false);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
