/*
 * Creates and upgrades the app's SQLite schema from the ORMLite open helper callbacks, by running
 * XML-described scripts through SqliteScriptExecutor. A script failure arrives as a
 * WrappedException that is logged and swallowed, so opening the database goes on even when a
 * script fails.
 */
package com.cyvotia.app375310.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.error.WrappedException;
import com.cyvotia.app375310.script.SqliteScriptExecutor;
import com.cyvotia.app375310.services.StatsModule;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    private Context context;
    private String databaseName;

    /**
     * The null cursor factory leaves cursor creation to the platform default; the context is kept
     * because each script run is passed it.
     */
    public DatabaseOpenHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public final void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        StatsModule.getTracker().debug("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

        SqliteScriptExecutor dbCreator = new SqliteScriptExecutor(db, "db_create.xml");
        try {
            dbCreator.execute(this.context);
        } catch (WrappedException e) {
            ErrorReporter.logException(e);
        }

        onUpgrade(db, connectionSource, 1, 0);

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                                int oldVersion, int newVersion) {

        StatsModule.getTracker().debug("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");

        // Runs db_update.xml only when the version rises, so an equal or lower version leaves the
        // schema untouched.
        if (newVersion > oldVersion) {
            SqliteScriptExecutor dbUpdater = new SqliteScriptExecutor(db, "db_update.xml");
            try {
                dbUpdater.execute(this.context);
            } catch (WrappedException e) {
                ErrorReporter.logException(e);
            }
        }

    }

}
