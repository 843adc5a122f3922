package com.cyvotia.app375310.script;

/** Abstract base class extended by query results. */
public abstract class QueryResult {

    public abstract boolean isRowAvailable();
    public abstract boolean hasColumn(String name);
    /**
     * Reads advance the row, so check isRowAvailable before each read.
     */
    public abstract boolean readBoolean();
    public abstract long readLong();
    public abstract void close();
    
}
