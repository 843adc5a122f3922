/*
 * Mutable holder for two public ints, both 0 until set.
 */
package com.cyvotia.app375310.util;

public final class IntPair {

	public int first;
	
	public int second;
	
}
