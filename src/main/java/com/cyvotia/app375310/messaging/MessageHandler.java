package com.cyvotia.app375310.messaging;

import android.os.Message;

import com.cyvotia.app375310.activity.BaseActivity;

/**
 * Handles a message for an activity.
 */
public interface MessageHandler {
    /**
     * @param activity Target activity
     * @param message  Received message
     */
    void handleMessage(BaseActivity activity, Message message);
}
