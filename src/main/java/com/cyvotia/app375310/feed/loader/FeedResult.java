/*
 * Response that carries the Feed built by AbstractFeedParser.parse, together with the flags
 * inherited from AbstractFlagged.
 */
package com.cyvotia.app375310.feed.loader;

import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.loader.AbstractFlagged;

public final class FeedResult extends AbstractFlagged {

    private Feed feed;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }
}
