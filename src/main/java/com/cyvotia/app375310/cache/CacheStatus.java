package com.cyvotia.app375310.cache;

/**
 * Log text for a load's result code: the code in hex followed by its meaning.
 */
public final class CacheStatus {

    private CacheStatus() {
    }

    public static String describe(final int status) {
        return "0x" + Integer.toHexString(status) + " " + ResultMessages.getMessage(status);
    }
}
