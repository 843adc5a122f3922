/*
 * Shows a load error. It maps the integer "result" from the message bundle to text through
 * ResultMessages, and puts that text on the error screen with a fixed slider title. It then swaps
 * the progress indicator for the refresh control and switches to the error view, passing along the
 * originating view and section from the bundle.
 */
package com.cyvotia.app375310.feed.handlers;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.cache.ResultMessages;
import com.cyvotia.app375310.messaging.MessageHandler;

public final class ErrorMessageHandler implements MessageHandler
{
    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        TextView slider = (TextView)activity.findViewById(R.id.slider_text);
        TextView errorScreen = (TextView)activity.findViewById(R.id.error_text);


        // A missing key reads as 0, so the lookup still gets a value.
        int errorMessage = message.getData().getInt("result");
        int currentView = message.getData().getInt("view");
        String errorSection = message.getData().getString("section");

        String errorMessageText = ResultMessages.getMessage(activity,errorMessage);
        errorScreen.setText(errorMessageText);
        slider.setText("Aw Snap!");
        View refreshView = activity.findViewById(R.id.slider_refresh);
        View progressView = activity.findViewById(R.id.slider_progress);
        // Hides the progress indicator and shows the refresh control in its place.
        progressView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        // Passing the current view and section lets the view switcher tell which screen the error
        // belongs to.
        AppManager.getInstance().getViewSwitcher().showView(R.id.errorview,currentView,errorSection);
    }
}
