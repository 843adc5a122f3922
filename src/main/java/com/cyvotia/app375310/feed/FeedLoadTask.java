/*
 * Runs a feed fetch off the UI thread. doInBackground passes the first URL to FeedLoader.fetchFeed
 * and keeps the FeedResult in a field. onPostExecute, which runs afterwards, reads that field and
 * passes the feed and its flags to the listener's onProgress.
 */
package com.cyvotia.app375310.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.feed.loader.FeedResult;
import com.cyvotia.app375310.listeners.DownloadListener;

/**
 * An AsyncTask wrapping the process of downloading a feed and storing it in the database.
 */
final class FeedLoadTask extends AsyncTask {
  private FeedLoader loader;
  private DownloadListener callback;
  private FeedResult result;
  private Context context;

  public FeedLoadTask(FeedLoader loader, Context context, DownloadListener callback) {
    this.loader = loader;
    this.callback = callback;
    this.context = context;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    String[] feedUrls = (String[]) params;
    // Only the first URL is fetched; any further params are ignored.
    result = FeedLoader.fetchFeed(context, feedUrls[0], callback);
    return result.getFeed();
  }

  @Override
  protected final void onPostExecute(Object o) {
    Feed feed = (Feed) o;
    if (callback == null) {
      // With no listener the fetched feed is simply dropped here, although fetchFeed has already
      // stored it.
      return;
    }
    callback.onProgress(feed, result.getFlags());
  }
}
