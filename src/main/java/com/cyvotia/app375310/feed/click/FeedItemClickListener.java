/*
 * Handles a tap on a feed list row by starting WebViewActivity. The adapter's feed URL goes under
 * the extra "url", and when the tapped entry exists, that entry's URL goes under "entry_url".
 */
package com.cyvotia.app375310.feed.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app375310.activity.WebViewActivity;
import com.cyvotia.app375310.feed.FeedEntryAdapter;
import com.cyvotia.app375310.feed.components.Entity;

public final class FeedItemClickListener implements AdapterView.OnItemClickListener {
	
    /**
     * Held for the listener's lifetime and used both to build the Intent and to start the
     * activity.
     */
    private Context context;

    public FeedItemClickListener(Context context) {
        this.context = context;
    }

    /** Opens the clicked entry in a WebViewActivity. */
    @SuppressWarnings("unchecked")
	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The parent's adapter must be a FeedEntryAdapter, or this cast throws ClassCastException.
        FeedEntryAdapter adapter = (FeedEntryAdapter) parent.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        
        intent.putExtra("url", adapter.getFeedUrl());
        
        // position indexes getEntries() directly, so the list order must match the rows shown; a
        // null element leaves entry_url unset.
        Entity entity = (Entity) adapter.getEntries().get(position);
        if (entity != null)
        {
        	intent.putExtra("entry_url", entity.getUrl());
        }
        context.startActivity(intent);
    }
}
