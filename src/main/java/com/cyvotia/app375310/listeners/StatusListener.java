/*
 * Receives plain text status lines, such as the downloaders' progress messages.
 */
package com.cyvotia.app375310.listeners;

public interface StatusListener {
    void onMessage(String message);
}
