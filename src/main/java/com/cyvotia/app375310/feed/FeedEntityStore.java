/*
 * Keeps a feed's entities in the database through ORMLite DAOs and fills the four Synchronizer
 * hooks: list the URLs stored for this feed, find which candidates already exist, insert a batch
 * and flag a batch as deleted. Insert and delete each run one Callable, EntityInserter or
 * EntityStatusUpdater, inside a single transaction, and those callables read the package-private
 * DAOs and feed directly. SQL errors are logged, and the methods then return null or 0 instead of
 * throwing.
 */
package com.cyvotia.app375310.feed;

import android.content.Context;

import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.feed.components.FeedEntity;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.db.DatabaseHelperManager;
import com.cyvotia.app375310.db.Synchronizer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class FeedEntityStore extends Synchronizer {
    /**
     * This empty typed array makes toArray return a String[] sized to the argument list.
     */
    private static final String[] noArgs = new String[0];

    private OrmLiteSqliteOpenHelper dbHelper;
    /**
     * These DAOs are package-private so EntityInserter and EntityStatusUpdater can reach them.
     */
    Dao entityDao;
    Dao feedEntityDao;

    private TransactionManager transactionManager;

    /**
     * New link rows point to this feed, and its id filters getStoredItems.
     */
    Feed feed;

    public FeedEntityStore(Context context, Feed feed) throws SQLException {
        // The helper comes from a shared manager. getDao throws SQLException, which the
        // constructor passes on to its caller.
        dbHelper = DatabaseHelperManager.getInstance().getHelper(context);
        entityDao = dbHelper.getDao(Entity.class);
        feedEntityDao = dbHelper.getDao(FeedEntity.class);
        this.feed = feed;

        // The manager uses the same connection source as the DAOs, which callInTransaction needs
        // so that the callables' DAO calls run inside its transaction.
        transactionManager = new TransactionManager(dbHelper.getConnectionSource());
    }

    @Override
    public Collection getStoredItems() {
        Set<String> storedItemUrls = null;
        GenericRawResults results = null;
        try {
            results = entityDao.queryRaw("SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?",
                    String.valueOf(feed.getId()));

            storedItemUrls = new TreeSet<String>();
            // Each raw row has a single column, the selected url.
            for (String[] row : (List<String[]>)results.getResults()) {
                storedItemUrls.add(row[0]);
            }
        } catch (SQLException e) {
            ErrorReporter.logException(e);
        } finally {
            if (results != null) {
                try {
                    results.close();
                } catch (SQLException e) {
                    ErrorReporter.logException(e);
                }
            }
        }

        return storedItemUrls;
    }

    @Override
    public Collection findStoredItems(Collection newItems) {
        Set<String> storedItemUrls = null;

        if (newItems != null && newItems.size() > 0) {
            GenericRawResults results = null;
            try {
                int ctr = 0;
                List<String> args = new ArrayList<String>();
                StringBuilder sbSQL = new StringBuilder();
                sbSQL.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                for (Object obj : newItems) {
                    Entity entity = (Entity)obj;
                    if (ctr > 0) {
                        sbSQL.append(",");
                    }
                    // bound as a parameter so quotes in a URL cannot alter the query
                    sbSQL.append("?");
                    args.add(entity.getUrl());
                    ctr++;
                }
                sbSQL.append(")");

                results = entityDao.queryRaw(sbSQL.toString(), args.toArray(noArgs));

                storedItemUrls = new TreeSet<String>();
                for (String[] row : (List<String[]>)results.getResults()) {
                    storedItemUrls.add(row[0]);
                }
            } catch (SQLException e) {
                ErrorReporter.logException(e);
            } finally {
                if (results != null) {
                    try {
                        results.close();
                    } catch (SQLException e) {
                        ErrorReporter.logException(e);
                    }
                }
            }
        }

        return storedItemUrls;
    }

    @Override
    public int insertItems(Collection newItems) {
        int added = 0;
        if (newItems != null) {
            try {
                added = (Integer)transactionManager.callInTransaction(new EntityInserter(this, newItems));
            } catch (SQLException e) {
                ErrorReporter.logException(e);
            }
        }

        return added;
    }

    @Override
    public int deleteItems(Collection newItems) {
        int deleted = 0;
        if (newItems != null) {
            try {
                deleted = (Integer)transactionManager.callInTransaction(new EntityStatusUpdater(this, newItems));
            } catch (SQLException e) {
                ErrorReporter.logException(e);
            }
        }

        return deleted;
    }
}
