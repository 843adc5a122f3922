/*
 * Modes a statement's mode attribute must name exactly, case included.
 */
package com.cyvotia.app375310.script;

public enum StatementMode {
	select, update, insert;
}
