/*
 * Ends a pending operation with an error dialog. It hides the progress indicator, shows the
 * refresh control, and passes the bundle's "text" string to ErrorDialogs.showError.
 */
package com.cyvotia.app375310.feed.handlers;

import android.os.Message;
import android.view.View;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.messaging.MessageHandler;
import com.cyvotia.app375310.util.ErrorDialogs;

public final class ToastMessageHandler implements MessageHandler
{
    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        View refreshView = activity.findViewById(R.id.slider_refresh);
        View progressView = activity.findViewById(R.id.slider_progress);
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // A missing "text" key yields null from the bundle, and that null is passed on as is.
        ErrorDialogs.showError(activity,message.getData().getString("text"));
    }
}
