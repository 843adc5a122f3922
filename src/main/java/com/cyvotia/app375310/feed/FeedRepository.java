package com.cyvotia.app375310.feed;

import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.listeners.DownloadListener;

/**
 * Interface for classes that vend feeds.
 */
public interface FeedRepository {

  /**
   * Gets the latest version of the feed in question.  Null if the feed doesn't exist
   * @param feedUrl the URL of the feed
   * @return the feed
   */
  public Feed getFeed(String feedUrl);

  /**
   * retrieve a feed from the cache, don't actually load it from server
   * @param feedUrl the URL of the feed
   * @return the cached feed
   */
  public Feed getCachedFeed(String feedUrl);

  /**
   * refresh any stale feeds so that they can be downloaded
   */
  public void refresh();

  /**
   * register a callback for an entity
   * @param entityUrl Url of the entity to send callbacks for
   * @param callback  Callback to be invoked
   */
  public void registerCallback(String entityUrl, DownloadListener callback);

  /**
   * returns the entity
   * @param feedUrl URL of the feed that the entity is associated with
   * @param entityUrl  Url of the entity to look for
   */
  public Entity getEntity(String feedUrl, String entityUrl);
}
