/*
 * Callback with a plain event and one carrying a group position.
 */
package com.cyvotia.app375310;

public interface EventListener {
    void onEvent();
    void onEvent(int groupPosition);
}
