/*
 * Writes messages to the Android log under one tag, filtering by a numeric level. A message is
 * emitted when level is at or below its threshold: debug 1, info 2, warn 3, error 4. Level starts
 * at 1, so every message is logged. resetLevel sets it back to 1, and nothing in this class raises
 * it.
 */
package com.cyvotia.app375310.logging;

import android.util.Log;

public final class AndroidLogger extends Logger {
    private int level = 1;
    private static final String APP_LOGGER_NAME = "Nimbus";
    
    @Override
    public final boolean isDebugEnabled() {
        // Uses the same threshold as debug, so it is true exactly when debug messages would be
        // written.
        return level <= 1;
    }
    
    @Override
    public final void debug(String msg) {
        if (level <= 1)
        {
            Log.d(APP_LOGGER_NAME, msg);
        }
    }
    
    @Override
    public final void error(String msg) {
        // Errors pass at every level up to 4, the widest threshold here.
        if (level <= 4) {
            Log.e(APP_LOGGER_NAME, msg);
        }
    }
    
    @Override
    public final void errorWithCause(String msg, Throwable thr) {
        if (level <= 4) {
            Log.e(APP_LOGGER_NAME, msg, thr);
        }        
    }
    
    @Override
    public final void info(String msg) {
        if (level <= 2) {
            Log.i(APP_LOGGER_NAME, msg);
        }
    }
    
    @Override
    public final void warn(String msg) {
        if (level <= 3) {
            Log.w(APP_LOGGER_NAME, msg);
        }
    }
    
    @Override
    public final void warnWithCause(String msg, Throwable thr) {
        if (level <= 3) {
            Log.w(APP_LOGGER_NAME, msg, thr);
        }        
    }
    
    public final void resetLevel() {
        level = 1;
    }
}
