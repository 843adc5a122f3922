/*
 * Declares the logging operations: plain messages at four severities, warning and error variants
 * carrying a Throwable, and a check for whether debug output is on.
 */
package com.cyvotia.app375310.logging;

public abstract class Logger {
    public abstract void debug(String msg);
    
    public abstract void info(String msg);
    
    public abstract void error(String msg);
    
    public abstract void errorWithCause(String msg, Throwable thr);

    public abstract void warn(String msg);
    
    public abstract void warnWithCause(String msg, Throwable thr);
    
    public abstract boolean isDebugEnabled();
}
