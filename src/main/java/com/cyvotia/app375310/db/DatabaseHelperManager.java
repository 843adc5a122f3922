/*
 * Hands out one shared ORMLite open helper for the whole process through a single eagerly created
 * instance. getHelper builds the helper on first use from the configured factory, or from a
 * ClassNameProvidedOpenHelperFactory when none was set, and returns the cached helper afterwards.
 * release closes it, so the next getHelper call builds a fresh one.
 */
package com.cyvotia.app375310.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseHelperManager {

    /**
     * Volatile so that a thread which reads it as non-null outside the lock also sees a fully
     * built helper.
     */
    private volatile OrmLiteSqliteOpenHelper helper;

    private SqliteOpenHelperFactory openHelperFactory;

    private static final DatabaseHelperManager instance = new DatabaseHelperManager();

    public static final DatabaseHelperManager getInstance() {
        return instance;
    }

    private DatabaseHelperManager() {
        this.helper = null;
    }

    /**
     * Takes effect only for helpers built after the call; an already cached helper stays in use
     * until release.
     */
    public final void setOpenHelperFactory(SqliteOpenHelperFactory factory) {
        this.openHelperFactory = factory;

    }

    /**
     * The context matters only when a helper is built; later calls ignore it.
     */
    public final OrmLiteSqliteOpenHelper getHelper(Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (openHelperFactory == null) {
                        openHelperFactory = new ClassNameProvidedOpenHelperFactory();
                    }
                    helper = openHelperFactory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public final void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (NullPointerException e) {
                }
                helper = null;
            }
        }
    }
}
