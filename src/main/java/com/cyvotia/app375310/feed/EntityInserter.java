/*
 * Inserts a batch of Entity objects for one feed when FeedEntityStore runs it as a Callable inside
 * a transaction. Each entity gets a creation date, its own row and a FeedEntity row linking it to
 * store.feed. The returned Integer counts entities whose two creates each reported exactly one
 * row.
 */
package com.cyvotia.app375310.feed;

import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class EntityInserter implements Callable {
    private FeedEntityStore store;
    private Collection entities;

    EntityInserter(FeedEntityStore store, Collection entities) {
        this.store = store;
        this.entities = entities;
    }

    @Override
    public Object call() throws SQLException {
        int added = 0;
        for (Object obj : entities) {
            boolean result = false;
            Entity entity = (Entity)obj;
            entity.setDateCreated(new Date());
            result = (store.entityDao.create(entity) == 1);

            FeedEntity feedEntity = new FeedEntity();
            feedEntity.setFeed(store.feed);
            feedEntity.setEntity(entity);

            // Because &= always evaluates its right side, the link row is written even when the
            // entity insert did not report one row.
            result &= (store.feedEntityDao.create(feedEntity) == 1);

            if (result) added++;
        }
        return added;
    }
}
