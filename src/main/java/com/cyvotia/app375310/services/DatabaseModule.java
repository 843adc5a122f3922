/*
 * Opens the app's OrmLite database and starts a feed purge task on it. init reads the name and
 * version from the config properties and installs a DatabaseHelperFactory, so the shared
 * DatabaseHelperManager builds helpers from those values. It then asks the manager for the helper.
 * Unlike the BaseModule default, isEnabled returns false for this module.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.db.DatabaseHelperManager;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.feed.FeedPurgeTask;
import com.cyvotia.app375310.util.Base64;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends BaseModule
{
    String dbName;
    int dbVersion;
    private OrmLiteSqliteOpenHelper helper;
    private FeedPurgeTask feedTask = null;
    private boolean inMemory = false;

    @Override
    public final boolean isEnabled()
    {
        return false;
    }

    @Override
    protected final boolean init(final Context context)
    {
        // Defaults to version 1 when db.version is not set.
        dbVersion = AppManager.getInstance().getConfigModule().getConfigManager().getInt("db.version", 1);
        if (inMemory)
        {
            // A random name gives each init a separate database, and the purge task below is then
            // skipped.
            String tmp = String.valueOf(Math.random());
            dbName = Base64.encode(tmp.getBytes());
        }
        else
        {
            dbName = AppManager.getInstance().getConfigModule().getConfigManager().getPropertyOrDefault("db.name", "cyvotia.db");
        }

        // The factory must be installed before getHelper, because the helper is built from dbName
        // and dbVersion through it.
        final DatabaseHelperFactory factory = new DatabaseHelperFactory(this);

        DatabaseHelperManager.getInstance().setOpenHelperFactory(factory);
        this.helper = DatabaseHelperManager.getInstance().getHelper(context);

        // run the purger
        if (helper != null && !inMemory)
        {
            if (feedTask != null)
            {
                // Cancels a purge left from an earlier init, so two purge tasks do not run
                // together.
                feedTask.cancel(true);
            }

            feedTask = new FeedPurgeTask();
            feedTask.execute(new Context[] { context });
        }

        // A null helper returns false, so BaseModule keeps the module unstarted and runs init
        // again on the next create.
        return helper != null;
    }

    @Override
    protected final void release(final Context context) throws IOException
    {
        try
        {
            if (feedTask != null)
            {
                feedTask.cancel(true);
                feedTask = null;
            }

            DatabaseHelperManager.getInstance().release();
        }
        catch (final Exception e)
        {
            ErrorReporter.logException(e);
        }
        finally
        {
            // Runs even when cancelling or releasing throws, so cached DAOs bound to the released
            // helper are dropped in every case.
            DaoManager.clearCache();
        }

        super.release(context);
    }

    public final OrmLiteSqliteOpenHelper getHelper()
    {
        return helper;
    }
}
