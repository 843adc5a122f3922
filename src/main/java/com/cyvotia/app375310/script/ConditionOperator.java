package com.cyvotia.app375310.script;

/** Represents supported condition operators. */
public enum ConditionOperator {
	/**
	 * Names must match the condition attribute exactly through valueOf.
	 */
	equal, greaterthan, greaterthanequal, lessthanequal, lessthan, notequal, exists, column_exists;
}
