/*
 * Keeps the feed adapter disabled while the list is scrolled or flung and enables it again once
 * scrolling stops. A paused adapter is then resumed and asked to redraw its rows.
 */
package com.cyvotia.app375310.feed;

import android.widget.AbsListView;

public final class FeedScrollListener implements AbsListView.OnScrollListener {

    private FeedAdapter adapter;
    
    public FeedScrollListener(FeedAdapter adapter) {
        this.adapter = adapter;
    }
	/**
	 * This method does no per-frame work; only changes in scroll state matter.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			adapter.setEnabled(false);
		} else {
			adapter.setEnabled(true);
			if (adapter.isPaused()) {
				adapter.resume();
				adapter.notifyDataSetChanged();
			}
		}
	}

}
