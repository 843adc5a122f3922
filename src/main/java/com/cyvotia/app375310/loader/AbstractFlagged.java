package com.cyvotia.app375310.loader;

public abstract class AbstractFlagged implements Flagged {
    /**
     * Starts at 0x10000000 until setFlags replaces it.
     */
    private int flags = 0x10000000;
    
    @Override
    public final int getFlags() {
        return flags;
    }
    
    @Override
    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
