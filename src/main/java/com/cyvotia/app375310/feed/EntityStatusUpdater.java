/*
 * Marks stored entities with status 1 when FeedEntityStore runs it as a Callable inside a
 * transaction. Each element is a URL string used as the Entity id, and URLs with no row are
 * skipped. The returned Integer counts updates that reported exactly one row.
 */
package com.cyvotia.app375310.feed;

import com.cyvotia.app375310.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class EntityStatusUpdater implements Callable {
    private FeedEntityStore store;
    private Collection urls;

    EntityStatusUpdater(FeedEntityStore store, Collection urls) {
        this.store = store;
        this.urls = urls;
    }

    @Override
    public Object call() throws SQLException {
        int updated = 0;
        for (Object obj : urls) {
            Entity entity = (Entity)store.entityDao.queryForId((String)obj);
            boolean result = false;
            if (entity != null) {
                entity.setStatus(1);
                entity.setDateModified(new Date());
                result = (store.entityDao.update(entity) == 1);
            }
            if (result) updated++;
        }
        return updated;
    }
}
