package com.cyvotia.app375310;

//For custom view attributes

public final class AttrIds
{
    /**
     * Holds a single attribute id, so index 0 is the only valid position.
     */
    public static final int[] ATTRS = {
        R.attr.alpha,
    };
}
