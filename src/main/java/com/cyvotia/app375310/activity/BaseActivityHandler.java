/*
 * Passes every message it receives to the owning BaseActivity's handleMessage, on the looper of
 * the thread that created the handler.
 */
package com.cyvotia.app375310.activity;

import android.os.Handler;
import android.os.Message;

final class BaseActivityHandler extends Handler {

    private BaseActivity activity;

    BaseActivityHandler(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        activity.handleMessage(msg);
    }
}
