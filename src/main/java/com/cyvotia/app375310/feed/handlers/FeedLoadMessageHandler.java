/*
 * Finishes a feed load on screen. It reads the feed URL, list view id and section view id from the
 * message bundle and resets the section's refresh and progress controls. It then looks the feed up
 * in the feed manager and binds it to the list through the adapter. The position given at
 * construction decides which view is shown afterwards, or the error view if the feed is missing; a
 * negative position skips view switching.
 */
package com.cyvotia.app375310.feed.handlers;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.feed.FeedAdapter;
import com.cyvotia.app375310.feed.FeedScrollListener;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.messaging.MessageHandler;
import com.cyvotia.app375310.services.StatsModule;

import java.util.List;

public final class FeedLoadMessageHandler implements MessageHandler
{

    private FeedScrollListener scrollListener;
    private FeedAdapter adapter;
    /**
     * View position to show after loading. Negative means leave the current view alone.
     */
    private int position;



    public FeedLoadMessageHandler(FeedAdapter adapter,int mapPosition)
    {
        this.adapter = adapter;
        this.position = mapPosition;
    }


    @Override
    public final void handleMessage(BaseActivity activity, Message message)
    {
        Bundle data = message.getData();


        String feedUrl = data.getString("url");
        int viewId = data.getInt("view");
        int sectionViewId = data.getInt("section_view");

        StatsModule.getTracker().info("Feed [" + feedUrl + "] loaded") ;
        AbsListView listView = (AbsListView)activity.findViewById(viewId);

        View sectionView = activity.findViewById(sectionViewId);


        // The section may lack these controls, so each one is null-checked, unlike the list view.
        View refresh = sectionView.findViewById(R.id.slider_refresh);
        if (refresh != null) refresh.setVisibility(View.VISIBLE);
        View progress = sectionView.findViewById(R.id.slider_progress);
        if (progress != null) progress.setVisibility(View.GONE);

        Feed feed = AppManager.getInstance().getFeedModule().getFeedManager().getFeed(feedUrl);
        // A new scroll listener is attached on every load, even when the feed turns out to be
        // missing.
        scrollListener = new FeedScrollListener(adapter);
        listView.setOnScrollListener(scrollListener);

        if (feed !=null)
        {
            adapter.setFeed(feed);
            adapter.setFeedUrl(feedUrl);

            // Null or empty entries only log a warning and are still handed to the adapter, so the
            // list shows nothing.
            List entries = feed.getEntries();
            if (entries == null || entries.size() == 0)
            {
                StatsModule.getTracker().warn("No entries for feed [" + feedUrl + "]");
            }
            adapter.setEntries(entries);
            // Pending images are reset before the redraw so that the new entries start fresh, and
            // the adapter is attached to the list after it is filled.
            adapter.resetPendingImages();
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);

            if (position >=0)
                AppManager.getInstance().getViewSwitcher().showView(position);

        }
        else
        {
            StatsModule.getTracker().error("No reference for feed ["+feedUrl+"]");
            if (position >= 0)
                AppManager.getInstance().getViewSwitcher().showView(R.id.errorview);
        }
    }
}
