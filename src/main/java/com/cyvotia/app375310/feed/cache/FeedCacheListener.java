/*
 * Adapts cache load callbacks for feed listeners. Success and progress unwrap the CacheFeedRef
 * into its Feed, while messages and errors pass through unchanged to the wrapped listener.
 */
package com.cyvotia.app375310.feed.cache;

import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.listeners.DownloadListener;

final class FeedCacheListener implements DownloadListener
{
    private FeedCache cache;
    private DownloadListener listener;

    FeedCacheListener(FeedCache cache, DownloadListener listener)
    {
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object obj, Integer flags)
    {
        // The object must be a CacheFeedRef. Its feed can be null if nothing was loaded.
        CacheFeedRef entityFeedRef = (CacheFeedRef)obj;
        Feed feed = entityFeedRef.getFeed();
        listener.onSuccess(feed,flags);
    }

    @Override
    public final void onProgress(Object obj,Integer ptr)
    {
        CacheFeedRef entityFeedRef = (CacheFeedRef)obj;
        Feed feed = entityFeedRef.getFeed();
        listener.onProgress(feed, ptr);
    }

    @Override
    public final void onMessage(String msg)
    {
        listener.onMessage(msg);
    }

    @Override
    public final void onError(Exception e,Integer flags)
    {
        // Errors keep their flags as they are, with no unwrapping.
        listener.onError(e, flags);
    }
}
