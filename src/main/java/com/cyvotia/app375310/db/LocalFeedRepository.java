/*
 * Serves feeds and entities from the local database through FeedLoader's static lookups, and
 * starts background fetches with FeedFetchTask. The read methods log any failure through
 * ErrorReporter and return null instead of throwing, so null means either not stored or failed.
 * Only one fetch task is tracked, and starting a new one cancels the previous one first.
 */
package com.cyvotia.app375310.db;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.FeedLoader;
import com.cyvotia.app375310.feed.FeedRepository;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.listeners.DownloadListener;

import java.sql.SQLException;

public final class LocalFeedRepository implements FeedRepository {

    private FeedFetchTask fetchTask;
    private Context context;

    public LocalFeedRepository(final Context context) {
        this.context = context;
    }

    @Override
    public final Feed getFeed(final String url) {
        Feed result = null;
        try {
            result = loadFeed(url, false);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        return result;
    }

    @Override
    public final Feed getCachedFeed(final String url) {
        Feed result = null;
        try {
            result = loadFeed(url, true);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
        return result;
    }

    @Override
    public final Entity getEntity(String feedUrl, String entityUrl) {
        Entity result = null;
        try {
            result = FeedLoader.findEntityByUrl(entityUrl);
        } catch (SQLException ex) {
            ErrorReporter.logException(ex);
        }
        return result;
    }

    @Override
    public final void registerCallback(final String url, final DownloadListener listener) {

        // Cancelling through refresh means the earlier task's onPostExecute does not run, so its
        // progress or error callbacks are dropped.
        if (fetchTask != null)
            refresh();

        fetchTask = new FeedFetchTask(this, this.context, listener);

        fetchTask.execute(url);

    }

    /**
     * With onlyLoadFeed true the entries query is skipped, which is what getCachedFeed relies on
     * to return just the feed row.
     */
    private static Feed loadFeed(String url, boolean onlyLoadFeed)
            throws SQLException {
        Feed feed = FeedLoader.findFeedByUrl(url);
        if (feed != null && !onlyLoadFeed)
            feed.setEntries(FeedLoader.getFeedEntries(feed));
        return feed;
    }

    @Override
    public final void refresh() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

}
