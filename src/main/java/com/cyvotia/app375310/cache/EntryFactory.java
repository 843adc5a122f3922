package com.cyvotia.app375310.cache;

/**
 * Makes the entry for a key that a Cache does not hold yet.
 */
public interface EntryFactory {

    CacheEntry create(Comparable key);
}
