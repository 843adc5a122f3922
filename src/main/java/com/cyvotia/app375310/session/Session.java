/*
 * Keeps a session's start and end times in milliseconds, with -1 meaning unset, and converts them
 * to and from a string map for the persistence superclass.
 */
package com.cyvotia.app375310.session;

import com.cyvotia.app375310.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private final Map properties = new HashMap();
    
    @Override
    public final Map toMap() {
        // Writes into the one properties map held by this object and returns that same map, so
        // each call overwrites the earlier values instead of building a new map.
        properties.put("startTimeMS", String.valueOf(startTimeMS));
        properties.put("endTimeMS", String.valueOf(endTimeMS));
        return properties;
    }
    
    @Override
    public final void loadFromMap(Map map) {
        startTimeMS = map.get("startTimeMS") == null ? -1L : Long.parseLong((String) map.get("startTimeMS"));
        endTimeMS = map.get("endTimeMS") == null ? -1L : Long.parseLong((String) map.get("endTimeMS"));
    }

    public Session(String fileName) {
        super(fileName);
    }
    
    public Session() {
        // The session_ prefix is what SessionFileFilter matches when stored sessions are reloaded.
        super("session_" + System.currentTimeMillis());
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final void markStarted() {
        this.startTimeMS = System.currentTimeMillis();
    }


}
