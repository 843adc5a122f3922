package com.cyvotia.app375310.db;

/**
 * stats to hold a breakdown of the work performed by the sync activity
 */

public final class SyncResult {

    /**
     * total number of items processed by the sync activity
     */
    public int processed;

    /**
     * total number of items inserted to the DB during sync activity
     */
    public int inserted;

    /**
     * total number of items deleted in the DB during sync activity
     */
    public int deleted;

}
