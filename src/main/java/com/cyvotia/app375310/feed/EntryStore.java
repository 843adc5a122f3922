package com.cyvotia.app375310.feed;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app375310.db.DatabaseHelperManager;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.FeedEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * helper for deletes on the feed entries
 */
public final class EntryStore {

  private TransactionManager transactions;
  Dao entityDao;
  Dao feedEntityDao;
  private OrmLiteSqliteOpenHelper dbHelper;


  /**
   * Constructor
   * @throws SQLException on sql errors
   */
  public EntryStore(Context context) throws SQLException {
    // Both DAOs and the transaction manager share this one helper's connection source, so the
    // purger's deletes run in the same transaction.
    this.dbHelper = DatabaseHelperManager.getInstance().getHelper(context);
    this.entityDao        = this.dbHelper.getDao(Entity.class);
    this.feedEntityDao    = this.dbHelper.getDao(FeedEntity.class);
    this.transactions     = new TransactionManager(this.dbHelper.getConnectionSource());
  }


  /**
   * delete items with status 1 that won't fit into our max limit
   * @param maxEntries the number of entries to keep
   * @return the number of rows affected
   * @throws SQLException on sql errors
   */
  public final int purgeEntries(int maxEntries) throws SQLException {
    int rowsDeleted             = 0;
    Cursor c                    = null;
    Set<String> purgeableUrls = null;
    try {
      // do nothing if we have space
      c = dbHelper.getReadableDatabase().rawQuery("SELECT E.url FROM Entity E where E.status=?", new String[]{String.valueOf(1)});
      if (c.getCount() >= maxEntries) {
        // advance to the first record we need to get; a cursor begins positioned before the first record
        for (int i = 0; i <= maxEntries && c.moveToNext(); i++) {
        }
        // are we already at the end?
        if (!c.isAfterLast()) {
          purgeableUrls = new HashSet<String>();
          do {
            purgeableUrls.add(c.getString(0));
          } while (c.moveToNext());
        }
      }
    } finally {
      // The cursor is closed before the transaction starts, and also on an exception.
      if (c != null && !c.isClosed()) {
        c.close();
      }
    }
    if (purgeableUrls != null && purgeableUrls.size() > 0) {
      Callable<Integer> purgeCallable = new EntryPurger(this, purgeableUrls);
      // An empty or absent set skips the transaction and returns 0.
      rowsDeleted = transactions.callInTransaction(purgeCallable);
    }
    return rowsDeleted;
  }
}
