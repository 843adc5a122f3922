/*
 * Round-trips state through a Map; the stores expect String keys and values.
 */
package com.cyvotia.app375310.cache.store;

import java.util.Map;

public interface MapPersistable {

    public abstract void loadFromMap(Map map);
    
    public abstract Map toMap();
}
