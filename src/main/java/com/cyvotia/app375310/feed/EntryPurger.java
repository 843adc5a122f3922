package com.cyvotia.app375310.feed;

import com.cyvotia.app375310.services.StatsModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * A callable responsible for purging entries from the feed
 */
final class EntryPurger implements Callable {
  private EntryStore store;
  private Set entryUrls;

  /**
   * Constructor.  Constructs a new purger.
   * @param store the db helper to use for kills
   * @param entryUrls the URLs of the entries to delete
   */
  EntryPurger(EntryStore store, Set entryUrls) {
    this.store = store;
    this.entryUrls = entryUrls;
  }


  /**
   * does the purge thing
   * @return the number of entities deleted
   * @throws SQLException on sql operation errors
   */
  @Override
  public final Object call() throws SQLException {
    int purged = 0;
    // Each URL deletes its feed link rows first, then the entity row. Both statements run inside
    // the caller's transaction, so they commit or roll back together.
    for (String entryUrl : (Set<String>) entryUrls) {
      StatsModule.getTracker().info(new StringBuilder().append("FeedEntryPurger purging entry ").append(entryUrl).toString());
      store.feedEntityDao.delete((PreparedDelete) store.feedEntityDao.deleteBuilder().where().eq("entity_id", entryUrl).prepare());
      // Only entity rows are counted. Example: 3 URLs, each with one entity row and two link rows,
      // return 3.
      purged += store.entityDao.delete((PreparedDelete) store.entityDao.deleteBuilder().where().eq("url", entryUrl).prepare());
    }
    return Integer.valueOf(purged);
  }
}
