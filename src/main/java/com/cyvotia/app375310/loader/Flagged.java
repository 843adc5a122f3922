/*
 * Lets an object carry an integer flag word that can be read and replaced.
 */
package com.cyvotia.app375310.loader;

public interface Flagged {
    int getFlags();

    void setFlags(int flags);
}
