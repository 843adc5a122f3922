/*
 * Wraps a fixed string so it can be used wherever a Named is expected, returning it unchanged.
 */
package com.cyvotia.app375310.loader;

public final class NamedValue implements Named {
    private String value;
    
    public NamedValue(String value) {
        this.value = value;
    }
    
    @Override
    public final String getName() {
        return value;
    }
}
