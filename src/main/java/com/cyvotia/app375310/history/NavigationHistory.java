package com.cyvotia.app375310.history;

import java.util.Stack;

/**
 * Keeps the newest entry in current and the older entries on the stack, so current is never on the
 * stack.
 */
public final class NavigationHistory {
    private Stack stack;
    private int capacity = 10;
    private HistoryEntry current;
    private final HistoryEntry placeholder = new HistoryEntry();


    public NavigationHistory() {
        stack = new Stack();
    }

    public final HistoryEntry push(String name, String title, int index) {
        // make sure we are below capacity
        while(stack.size() + (current == null ? 0 : 1) >= capacity) {
            stack.remove(stack.firstElement());
        }

        // create the new entry and push it onto the history stack
        HistoryEntry entry = new HistoryEntry();
        entry.name = name;
        entry.title = title;
        entry.index = index;
        if(current != null) {
            stack.add(current);
        }
        current = entry;

        // return the new entry
        return entry;
    }

    /**
     * Steps back by discarding current. On an empty stack it returns null and current is
     * unchanged.
     */
    public final HistoryEntry pop() {
        HistoryEntry entry = null;
        if(stack.size() != 0) {
            entry = (HistoryEntry)stack.pop();
            current = entry;
        }
        return entry;
    }
}
