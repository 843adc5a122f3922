/*
 * Blank checks: isBlank is true for null or whitespace-only text, and isBlankOrNull also counts
 * the word null, in any case and with padding, so " NULL " gives true.
 */
package com.cyvotia.app375310.util;

public final class Strings {

	public static final boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
	
	public static final boolean isBlankOrNull(String s) {
		return !isBlank(s) ? s.trim().equalsIgnoreCase("null") : true;
	}
	
}
