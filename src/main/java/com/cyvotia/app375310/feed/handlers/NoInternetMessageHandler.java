/*
 * Shows a no-connection state. It writes a fixed message to the error screen and slider, swaps the
 * progress indicator for the refresh control, and switches to the error view with the view and
 * section taken from the message.
 */
package com.cyvotia.app375310.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.messaging.MessageHandler;

public final class NoInternetMessageHandler implements MessageHandler
{

    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        TextView slider = (TextView)activity.findViewById(R.id.slider_text);
        TextView errorScreen = (TextView)activity.findViewById(R.id.error_text);

        // Missing bundle keys give 0 for the view and null for the section.
        int currentView = message.getData().getInt("view");
        String errorSection = message.getData().getString("section");

        // Unlike the general error handler, the text is fixed rather than looked up from a result
        // code.
        errorScreen.setText("No Internet Connection");
        slider.setText("No Internet Connection");
        View refreshView = activity.findViewById(R.id.slider_refresh);
        View progressView = activity.findViewById(R.id.slider_progress);
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        AppManager.getInstance().getViewSwitcher().showView(R.id.errorview,currentView,errorSection);
    }
}
