package com.cyvotia.app375310.feed;

import com.cyvotia.app375310.feed.components.Feed;

import java.io.InputStream;

/**
 * Generic feed parser.
 */
public abstract class FeedParser {
  /**
   * Parse the contents of the feed
   * @param parentFeed the feed that we identify as our parent
   * @param body  the body of the feed that will be evaluated
   * @return the feed created from the parsing
   */
  public abstract Feed parse(String parentFeed, InputStream body) throws Exception;
}
