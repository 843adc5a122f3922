/*
 * Supplies the key that Synchronizer compares against stored item identifiers during a sync.
 */
package com.cyvotia.app375310.db;

public interface Identifiable {

    Object getIdentifier();

}
