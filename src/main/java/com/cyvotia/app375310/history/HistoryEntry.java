/*
 * Holds one navigation entry; equality and hashing use only name, so entries sharing a name match
 * whatever their title or index.
 */
package com.cyvotia.app375310.history;

public final class HistoryEntry {
    public String title;
    public int index;
    public String name;
    public HistoryEntry() { }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null name contributes 0, giving a hash of 31*1 + 0 = 31.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HistoryEntry other = (HistoryEntry) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
}
