/*
 * Supplies OrmLite with DatabaseOpenHelper instances named and versioned by its DatabaseModule. It
 * reads the module's dbName and dbVersion on each getHelper call, so those fields must be set
 * before a helper is first requested.
 */
package com.cyvotia.app375310.services;

import android.content.Context;

import com.cyvotia.app375310.db.DatabaseOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DatabaseHelperFactory implements OpenHelperManager.SqliteOpenHelperFactory
{
    private DatabaseModule module;

    DatabaseHelperFactory(final DatabaseModule module)
    {
        this.module = module;
    }

    @Override
    public final OrmLiteSqliteOpenHelper getHelper(final Context context)
    {
        OrmLiteSqliteOpenHelper helper = new DatabaseOpenHelper(context, module.dbName, module.dbVersion);

        return helper;
    }
}
