/*
 * Routes Android Message objects to handlers chosen by the message's what code. init registers a
 * fixed set of handlers keyed by codes 10001 and 10003 through 10008. The feed codes share one
 * FeedEntryAdapter between their load handler and their adapter handler, and the album codes share
 * one ThumbnailViewFactory in the same way. handleMessage reports whether a handler took the
 * message, so unknown codes can be told apart.
 */
package com.cyvotia.app375310.services;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.album.ThumbnailViewFactory;
import com.cyvotia.app375310.album.callback.ContextMessageCallback;
import com.cyvotia.app375310.feed.FeedEntryAdapter;
import com.cyvotia.app375310.feed.handlers.ErrorMessageHandler;
import com.cyvotia.app375310.feed.handlers.FeedAdapterMessageHandler;
import com.cyvotia.app375310.feed.handlers.FeedLoadMessageHandler;
import com.cyvotia.app375310.feed.handlers.NoInternetMessageHandler;
import com.cyvotia.app375310.feed.handlers.ToastMessageHandler;
import com.cyvotia.app375310.image.listener.ImageLoadListener;
import com.cyvotia.app375310.messaging.MessageHandler;

import java.util.Map;
import java.util.TreeMap;

public final class MessageHandlerModule extends BaseModule
{
    private Map handlers;

    @Override
    protected final boolean init(final Context context)
    {
        // A new map on each init replaces the handlers from any earlier create, along with the
        // context they were built with.
        handlers = new TreeMap();

        /*  register the handlers */
        final ImageLoadListener imageListener = new ImageLoadListener(context);
        final ContextMessageCallback cb = new ContextMessageCallback(context);
        final FeedEntryAdapter feedFactory = new FeedEntryAdapter(context, imageListener);
        final ThumbnailViewFactory albumFactory = new ThumbnailViewFactory(context, cb);

        // Keys are autoboxed Integer values, matching the boxed message.what used in the lookup
        // below.
        handlers.put(10001, new FeedLoadMessageHandler(feedFactory, R.id.feedview));
        handlers.put(10003, new FeedLoadMessageHandler(albumFactory, R.id.albumview));
        handlers.put(10004, new FeedAdapterMessageHandler(feedFactory));
        handlers.put(10005, new FeedAdapterMessageHandler(albumFactory));
        handlers.put(10006, new ErrorMessageHandler());
        handlers.put(10007, new ToastMessageHandler());
        handlers.put(10008, new NoInternetMessageHandler());

        return true;
    }

    public final boolean handleMessage(final BaseActivity source, final Message message)
    {
        boolean handled = false;
        // Null before the first create, in which case every message goes unhandled.
        if (handlers != null)
        {
            // Unregistered codes, such as 10002, give null and leave handled false.
            final MessageHandler h = (MessageHandler)handlers.get(message.what);
            if (h != null)
            {
                h.handleMessage(source, message);
                handled = true;
            }
        }

        return handled;
    }
}
