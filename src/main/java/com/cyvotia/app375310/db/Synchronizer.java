package com.cyvotia.app375310.db;

import com.cyvotia.app375310.listeners.StatusListener;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Reconciles stored items with a new set. New items whose identifier is not stored are inserted.
 * Stored items absent from the new set are deleted.
 */
public abstract class Synchronizer {

    /**
     * Must return a non-null, modifiable collection of identifiers. synchronize calls removeAll on
     * it, reads its size, and passes its elements to deleteItems.
     */
    public abstract Collection getStoredItems();

    /**
     * return a collection of already stored items in db that match the items in newItems
     *
     * @param newItems the items to be matched against the stored ones
     * @return collection of stored items that match the items in newItems
     */

    public abstract Collection findStoredItems(Collection newItems);

    /**
     * a single call to insert all items provided. this call should be efficient in a single db
     * transaction and insert all items that have not already been stored
     *
     * @param items the items to be inserted
     * @return total number of items inserted successfully
     */
    public abstract int insertItems(Collection items);

    /**
     * a single call to delete all items provided. this call should be efficient in a single db
     * transaction and delete all items
     *
     * @param items the items to be deleted
     * @return total number of items deleted successfully
     */
    public abstract int deleteItems(Collection items);


    public final SyncResult synchronize(Collection newItems, StatusListener statusListener) {
        final SyncResult result = new SyncResult();

        /* (1) find the stored items in the DB that match the new items to be stored and the items
         * stored which are no longer part of the new items and are now obsolete and need to be deleted */

        final Collection storedItems = findStoredItems(newItems);
        final Collection allItems = getStoredItems();
        if(allItems!=null && storedItems!=null) {
            // After removal, allItems holds only obsolete stored identifiers.
            allItems.removeAll(storedItems);
        }

        // Example: 3 stored items, 1 of them matched, and 4 new items give allItems 2 and
        // totalSteps 6. With both empty, no progress is reported, so there is no division by zero.
        final int totalSteps = allItems.size() + newItems.size();

        /* (2) find the items that have not been stored yet */

        final List<Identifiable> itemsToStore = new LinkedList<Identifiable>();
        final List itemsToDelete = new LinkedList();

        if (storedItems != null && storedItems.size() > 0) {
            for (final Identifiable newEntry : (Collection<Identifiable>) newItems) {
                final Object newEntryId = newEntry.getIdentifier();
                if (!storedItems.contains(newEntryId)) {
                    itemsToStore.add(newEntry);
                }

                // Each matched identifier is removed as it is found. A repeated identifier in
                // newItems is then queued again, so insertItems must skip items that are already
                // stored.
                storedItems.remove(newEntryId);
                result.processed++;
                reportProgress(result, statusListener, totalSteps);
            }

            storedItems.clear();
        } else {

            // none of the new items are already stored - insert them all

            for (final Identifiable newEntry : (Collection<Identifiable>) newItems) {
                itemsToStore.add(newEntry);
                result.processed++;
                reportProgress(result, statusListener, totalSteps);
            }

        }

        // When nothing matched, every stored item lands here and is deleted.
        if (allItems.size() > 0) { // either delete everything or the obsolete items left in the existing set are deleted
            for (final Object storedItemId : allItems) {
                itemsToDelete.add(storedItemId);
                result.processed++;
                reportProgress(result, statusListener, totalSteps);
            }
        }

        /* (3) persist the new items and delete the obsolete items */

        if (itemsToStore.size() > 0)
            result.inserted = insertItems(itemsToStore);

        if (itemsToDelete.size() > 0)
            result.deleted = deleteItems(itemsToDelete);

        return result;

    }

    private static void reportProgress(SyncResult result, StatusListener statusListener, int totalSteps) {
        if (statusListener != null) {
            // Float division keeps partial steps. For example, 3 of 6 gives 50%, whereas integer
            // division would give 0.
            final int percent = Math.round(result.processed / (float) totalSteps * 100);
            statusListener.onMessage("Updating..." + String.valueOf(percent) + "%");
        }
    }


}
