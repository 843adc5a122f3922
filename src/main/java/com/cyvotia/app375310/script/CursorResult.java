package com.cyvotia.app375310.script;

import android.database.Cursor;

/**
 * Implementation of a {@link QueryResult} that wraps a {@link Cursor}.
 */
public final class CursorResult extends QueryResult {

	private Cursor cursor;
	private boolean rowAvailable = false;

	public CursorResult(Cursor cursor) {
		this.cursor = cursor;
		// The cursor moves to the first row up front, so isRowAvailable is valid before any read.
		// It is false for an empty result.
		rowAvailable = this.cursor.moveToFirst();
	}

	@Override
	public final boolean isRowAvailable() {
		return rowAvailable;
	}

	@Override
	public final boolean readBoolean() {
		// Reads the first column (Cursor columns count from 0). Only the value 1 counts as true, and
		// every read advances to the next row.
		int i = this.cursor.getInt(0);
		boolean result = i == 1;
		this.rowAvailable = this.cursor.moveToNext();
		return result;
	}

	@Override
	public final long readLong() {
		long result = this.cursor.getLong(0);
		this.rowAvailable = this.cursor.moveToNext();
		return result;
	}
	
	@Override
	public final boolean hasColumn(String name) {
		// getColumnIndex returns -1 for an unknown name, so any negative index means absent.
		int i = this.cursor.getColumnIndex(name);
		return i >= 0;
	}

	@Override
	public final void close() {
		this.cursor.close();
	}

}
