/*
 * Builds the feed pipeline: a FallbackDownloader over HTTP and URL downloaders, a CustomFeedParser
 * that parses XML fetched through it, and a LocalFeedRepository. The parser and the repository are
 * exposed through the getters. The downloader is created in init and destroyed in release, so
 * after destroy the parser holds a destroyed downloader until the next create.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.config.AppProperties;
import com.cyvotia.app375310.db.LocalFeedRepository;
import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.downloader.FallbackDownloader;
import com.cyvotia.app375310.downloader.HttpDownloader;
import com.cyvotia.app375310.downloader.UrlDownloader;
import com.cyvotia.app375310.feed.FeedRepository;
import com.cyvotia.app375310.feed.loader.CustomFeedParser;
import com.cyvotia.app375310.feed.parser.FeedXmlParser;

import java.io.IOException;

public final class FeedModule extends BaseModule
{
    private Downloader feedDataProvider;
    private FeedRepository feedManager;
    private CustomFeedParser feedUpdater;

    @Override
    protected final boolean init(final Context context)
    {
        final HttpDownloader hd = new HttpDownloader(context);
        // Both downloaders share one size limit: feed.provider.maxDataSizeBytes, or 1024 * 1024 *
        // 5 = 5,242,880 bytes when the property is absent.
        hd.setMaxSize(AppProperties.getInstance().getLong("feed.provider.maxDataSizeBytes", 1024 * 1024 * 5));
        final UrlDownloader ud = new UrlDownloader(context);
        ud.setMaxSize(hd.getMaxSize());
        feedDataProvider = new FallbackDownloader(hd, ud);
        // Initialized before it is handed to the parser below.
        feedDataProvider.init(context);

        feedUpdater = new CustomFeedParser(new FeedXmlParser(), feedDataProvider);

        feedManager = new LocalFeedRepository(context);

        return true;
    }

    public final FeedRepository getFeedManager()
    {
        return feedManager;
    }

    public final CustomFeedParser getFeedUpdater()
    {
        return feedUpdater;
    }

    @Override
    protected final void release(final Context context) throws IOException
    {
        if (feedDataProvider != null)
        {
            feedDataProvider.destroy(context);
        }

        super.release(context);
    }
}
