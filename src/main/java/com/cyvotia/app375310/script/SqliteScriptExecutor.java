/*
 * Binds the asset-driven script runner to one SQLite database: it supplies the query, update and
 * insert hooks that StatementExecutor calls, and each hook runs the given SQL text as it is.
 */
package com.cyvotia.app375310.script;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Executes SQLite statements found in an asset file.
 */
public final class SqliteScriptExecutor extends AssetScriptExecutor {

	private SQLiteDatabase database;

	public SqliteScriptExecutor(SQLiteDatabase database, String assetName) {
		super(assetName);
		this.database = database;
	}

	public final QueryResult query(String sql) {
		// No bind arguments are passed, and the returned CursorResult owns the cursor, so the
		// caller must close it.
		Cursor cursor = this.database.rawQuery(sql, null);
		return new CursorResult(cursor);
	}

	public final void executeUpdate(String sql) {
		SQLiteStatement stmt = this.database.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

	public final void executeInsert(String sql) {
		SQLiteStatement stmt = this.database.compileStatement(sql);
		try {
			stmt.execute();
		} finally {
			stmt.close();
		}
	}

}
