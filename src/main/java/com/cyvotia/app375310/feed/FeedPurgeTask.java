package com.cyvotia.app375310.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.error.ErrorReporter;

import java.sql.SQLException;

/**
 * Class for running a purge of old feed entries in the background.
 */
public final class FeedPurgeTask extends AsyncTask {

  @Override
  protected final Object doInBackground(Object[] params) {
    // The task must be executed with a Context as its first parameter; any other argument fails
    // this cast.
    return purgeOldEntries((Context[]) params);
  }


  /**
   * Runs the purge of old entries, keeping at most the configured "max.entries" (default 100).
   * @param params the context to open the database with
   * @return nothing
   */
  private static Void purgeOldEntries(Context... params) {
    try {
      EntryStore entryStore = new EntryStore(params[0]);
      // A missing "max.entries" setting falls back to 100.
      int maxEntries = AppManager.getInstance().getConfigModule().getConfigManager().getInt("max.entries",100);
      entryStore.purgeEntries(maxEntries);
    } catch (SQLException e) {
      // A database failure is only logged, so the purge is skipped with no error reaching the
      // caller.
      ErrorReporter.logException(e);
    }
    return null;
  }
}
