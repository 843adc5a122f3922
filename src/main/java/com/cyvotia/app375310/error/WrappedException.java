/*
 * Final subclass of ReportableException with the same two constructors, forwarding to its parent.
 */
package com.cyvotia.app375310.error;

public final class WrappedException extends ReportableException {
	
	public WrappedException() {
		super();
	}
	
	public WrappedException(Throwable cause) {
		super(cause);
	}
	
}
