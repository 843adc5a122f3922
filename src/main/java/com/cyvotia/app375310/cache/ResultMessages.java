/*
 * Turns a load result code into user-facing text with one switch over the known codes, so a new
 * code needs a new case here. CacheStatus and FeedViewLoader both take their text from this class.
 */
package com.cyvotia.app375310.cache;

import android.content.Context;

/**
 * The text shown to the user for a load's result code. Codes in the 0x01000000 group are
 * successes, codes in the 0x10000000 group failures.
 */
public final class ResultMessages {

    private ResultMessages() {
    }

    /**
     * Returns the same text as the int overload for the same code.
     */
    public static String getMessage(final Context context, final int result) {
        return getMessage(result);
    }

    public static String getMessage(final int result) {
        switch (result) {
            case 0x01000001:
                return "Downloaded";
            case 0x01000010:
                return "Loaded from memory";
            case 0x01000011:
                return "Loaded from disk";
            // 0x100 sits in neither group, so FeedViewLoader's mask test treats it as a failure:
            // 0x100 & 0x11000000 is 0.
            case 0x100:
                return "The content has expired";
            case 0x10000001:
                return "The content was not found";
            case 0x10000010:
                return "Out of memory";
            case 0x10000011:
                return "The connection failed";
            case 0x10000100:
                return "The server sent an unexpected response";
            case 0x10000101:
                return "No loader is available for this content";
            case 0x10000111:
                return "The content could not be read";
            case 0x10001000:
                return "The connection timed out";
            case 0x10001001:
                return "The address is not valid";
            case 0x10001010:
                return "The content is too large";
            case 0x10001011:
                return "The content could not be parsed or stored";
            case 0x10001110:
                return "No Internet Connection";
            default:
                // Codes without a case end here with their hex form. For example, 0x2A gives
                // "Unknown error (0x2a)", because toHexString prints lowercase digits with no
                // leading zeros.
                return "Unknown error (0x" + Integer.toHexString(result) + ")";
        }
    }
}
