package com.cyvotia.app375310.loader;

public abstract class AbstractFlagged implements Flagged {
    /**
     * Starts at 268435456 (0x10000000) until setFlags replaces it.
     */
    private int flags = 268435456;
    
    @Override
    public final int getFlags() {
        return flags;
    }
    
    @Override
    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
