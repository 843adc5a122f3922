/*
 * A cache of feeds keyed by URL, where each entry is a CacheFeedRef linked back to this cache so
 * it can use the shared parser. Lookups return the entry's Feed rather than the entry itself. Load
 * callbacks are wrapped so that listeners receive Feeds as well. init reads the TTL, capacity and
 * reap cycle from AppProperties after the superclass init.
 */
package com.cyvotia.app375310.feed.cache;

import android.content.Context;

import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.cache.queue.CacheLoader;
import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.feed.FeedRepository;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.feed.loader.DefaultFeedParser;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.util.Storage;

public final class FeedCache extends CacheLoader implements FeedRepository
{

    private DefaultFeedParser parser;

    protected FeedCache()
    {
        super(null,0,0);
    }

    @Override
    public final boolean put(Comparable comparable, CacheEntry cacheEntry)
    {
        // Keys must be Strings and entries must be CacheFeedRefs; anything else fails the cast.
        String url = (String)comparable;
        CacheFeedRef ref = (CacheFeedRef)cacheEntry;
        // The link has to be set before the entry is stored, because its status methods read the
        // cache.
        ref.setCache(this);
        return super.put(url,ref);
    }

    public final DefaultFeedParser getParser()
    {
        return parser;
    }

    @Override
    public final Feed getFeed(String url)
    {
        // Returns null both when the URL has no entry and when the entry has not loaded a feed
        // yet.
        CacheFeedRef res = (CacheFeedRef)super.get(url);
        return  res != null ? res.getFeed() : null;
    }

    @Override
    public final Feed getCachedFeed(String url)
    {
        return getFeed(url);
    }

    @Override
    public final Entity getEntity(String feedUrl, String entityUrl)
    {
        Feed feed = getFeed(feedUrl);
        return feed.findByUrl(entityUrl);
    }

    @Override
    public final void registerCallback(String url, DownloadListener listener)
    {
        // Wraps the listener so success and progress callbacks receive the Feed, not the cache
        // entry.
        super.load(url, new FeedCacheListener(this,listener));
    }

    @Override
    public final void init(Context context)
    {
        super.init(context);
        // An unset TTL or reap cycle falls back to -1.
        setDefaultTtl(AppProperties.getInstance().getLong("feed.cache.defaultTTL", -1L));
        // External storage and internal storage read separate capacity keys, but both default to 5
        // * 1024 * 1024 = 5,242,880 bytes.
        if (Storage.isExternalStorageMounted())
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxSDCapacityBytes", 5L * 1024 * 1024));
        }
        else
        {
            setMaxCapacityBytes(AppProperties.getInstance().getLong("feed.cache.maxCapacityBytes", 5L * 1024 * 1024));
        }
        setReapCycle(AppProperties.getInstance().getLong("feed.cache.reapCycle", -1L));
    }


    @Override
    protected final boolean isBypassingLimits()
    {
        return true;
    }


}
