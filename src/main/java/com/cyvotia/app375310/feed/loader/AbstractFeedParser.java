/*
 * Loader step that turns a downloaded stream into a Feed. createResponse supplies an empty
 * FeedResult, and parse runs the FeedParser on the stream, stores the resulting Feed and sets a
 * fixed flags value. Both methods are final, so subclasses choose only the parser and the
 * downloader.
 */
package com.cyvotia.app375310.feed.loader;

import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.feed.FeedParser;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.loader.Flagged;
import com.cyvotia.app375310.loader.Named;
import com.cyvotia.app375310.loader.ResponseLoader;

import java.io.InputStream;

public abstract class AbstractFeedParser extends ResponseLoader {
	
	private FeedParser parser;
	
	public AbstractFeedParser(FeedParser parser, Downloader downloader) {
		super(downloader);
		this.parser = parser;
	}
	
	public final FeedParser getParser() {
		return parser;
	}

    @Override
    public final void parse(Flagged flaggedResponse, Named name, InputStream responseObject) throws Exception {
        FeedResult result = (FeedResult)flaggedResponse;
        // The request's name is passed as the URL that the parser records on the Feed.
        Feed feed = parser.parse(name.getName(), responseObject);
        result.setFeed(feed);
        result.setFlags(0x01000001);
    }

    @Override
    public final Flagged createResponse() {
        return new FeedResult();
    }
}
