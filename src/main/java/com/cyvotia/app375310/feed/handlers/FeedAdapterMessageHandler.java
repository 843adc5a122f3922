/*
 * Reacts to feed data messages through the adapter it was built with, either refreshing the list
 * or pausing the adapter.
 */
package com.cyvotia.app375310.feed.handlers;

import android.os.Message;

import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.feed.FeedAdapter;
import com.cyvotia.app375310.messaging.MessageHandler;

public final class FeedAdapterMessageHandler implements MessageHandler
{
    private FeedAdapter adapter;

    public FeedAdapterMessageHandler(FeedAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        // Only an enabled adapter redraws. A disabled one is paused instead, and the message
        // content is ignored.
        if (adapter.isEnabled())
        {
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.pause();
        }
    }
}
