/*
 * Loads a feed by URL off the UI thread, preferring the stored copy with its entries and
 * downloading only when nothing is stored and the network is up. The listener hears twice:
 * onSuccess comes from fetchFeed on the worker thread, then onPostExecute calls onProgress or
 * onError on the UI thread. Exceptions thrown here or passed back through FeedFetchListenerAdapter
 * are kept in exception and reported only from onPostExecute.
 */
package com.cyvotia.app375310.db;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app375310.feed.FeedLoader;
import com.cyvotia.app375310.feed.loader.FeedResult;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.util.ConnectivityUtils;

final class FeedFetchTask extends AsyncTask<String, Void, Integer> {

    private LocalFeedRepository repository;
    private Context context;
    DownloadListener listener;
    Exception exception;
    private Feed feed;

    @Override
    protected final Integer doInBackground(String... params) {
        return fetchFeed(params);
    }

    @Override
    protected final void onPostExecute(Integer outcome) {
        // Tests only two flag bits: 0x01000011 & 0x11000000 gives 0x01000000 and takes this
        // branch, while 0x10001110 gives 0x10000000 and falls to the error branch, which fires
        // only if an exception was recorded.
        if ((outcome & 0x11000000) == 0x01000000) {
            if (listener != null) {
                if (feed != null)
                    listener.onProgress(feed, 0x01000000);
                else
                    listener.onProgress(null, 0x10000001);
            }
        } else if (exception != null && listener != null)
            listener.onError(exception, outcome);
    }

    public FeedFetchTask(final LocalFeedRepository repository, final Context context,
                         final DownloadListener listener) {
        super();
        this.repository = repository;
        this.listener = listener;
        this.context = context;
    }

    private Integer fetchFeed(String... params) {

        Integer outcome = 0x10000001;
        FeedResult result = null;

        try {

            String url = params[0];

            // look up the stored feed with its entries first
            feed = FeedLoader.findFeedByUrl(url);

            if (feed != null) {
                feed.setEntries(FeedLoader.getFeedEntries(feed));
                outcome = 0x01000011;
            }

            // Reached when nothing is stored; without a network the outcome becomes 0x10001110 and
            // no download is tried.
            if (feed == null) {

                if (ConnectivityUtils.isNetworkAvailable(context)) {
                    DownloadListener bridgeListener = null;
                    // The adapter is built only when there is a listener, because it forwards
                    // messages to task.listener.
                    if (listener != null)
                        bridgeListener = new FeedFetchListenerAdapter(this);
                    result = FeedLoader.getInstance().refreshFeed(context, url, bridgeListener);
                    if (result != null)
                        outcome = result.getFlags();
                } else
                    outcome = 0x10001110;

            }

            if (listener != null) {
                if (feed != null)
                    listener.onSuccess(feed, 0x01000000);
                else if (result != null) {
                    // Keeping the downloaded feed in the field lets onPostExecute pass it to
                    // onProgress when the outcome passes the flag test.
                    feed = result.getFeed();
                    if (feed != null)
                        listener.onSuccess(feed, 0x01000000);
                    else if (exception == null)
                        listener.onSuccess(null, result.getFlags());
                } else listener.onSuccess(null, outcome);
            }

        } catch (Exception ex) {
            exception = ex;
        }

        return outcome;

    }

}
