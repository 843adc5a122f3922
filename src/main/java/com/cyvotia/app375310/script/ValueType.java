package com.cyvotia.app375310.script;

/** Represents supported return types. */
public enum ValueType {
	/**
	 * Names must match the type attribute exactly, so the value is bool, not boolean.
	 */
	string, integer, bool;
}
