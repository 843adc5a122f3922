/*
 * Loader built with neither a parser nor a downloader.
 */
package com.cyvotia.app375310.feed.loader;

public final class DefaultFeedParser extends AbstractFeedParser {
	protected DefaultFeedParser() {
		super(null, null);
	}

}
