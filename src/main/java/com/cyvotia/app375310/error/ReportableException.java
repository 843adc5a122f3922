/*
 * Checked exception with an optional cause; both constructors only forward to Exception.
 */
package com.cyvotia.app375310.error;

public class ReportableException extends Exception {

	public ReportableException() {
		super();
	}
	
	public ReportableException(Throwable cause) {
		super(cause);
	}
	
}
