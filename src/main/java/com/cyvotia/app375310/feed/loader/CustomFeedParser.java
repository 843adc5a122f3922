/*
 * Concrete loader that takes both its FeedParser and its Downloader from the caller.
 */
package com.cyvotia.app375310.feed.loader;

import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.feed.FeedParser;

public final class CustomFeedParser extends AbstractFeedParser {
    public CustomFeedParser(FeedParser feedParser, Downloader downloader) {
        super(feedParser, downloader);
    }
}
