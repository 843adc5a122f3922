package com.cyvotia.app375310.script;

import android.content.Context;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.error.WrappedException;

import java.io.IOException;
import java.io.InputStream;

/** Base abstract implementation that exposes logic to read asset scripts. */
public abstract class AssetScriptExecutor extends StatementExecutor {
	
	private String assetName;
	
	public AssetScriptExecutor(String assetName) {
		this.assetName = assetName;
	}
	
	/**
	 * Executes the configured scripts, returns the number of successfully 
	 * executed statements. 
	 * <code>-1</code> is returned if no configuration was read.
	 */
	public final int execute(Context context) throws WrappedException {
		StatementConfig config = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(assetName);
			config = StatementConfig.parse(is);
		} catch (Exception e) {
			// Any failure opening or parsing the asset is rethrown wrapped, so no statement runs.
			throw new WrappedException(e);
		} finally {
			try {
				// The stream is closed before any statement runs. A failing close is only logged,
				// so it cannot replace the parse outcome.
				if (is != null) is.close();
			} catch (IOException e) {
				ErrorReporter.logException(e);
			}
		}
		
		if (config != null) {
			return executeAll(config.getStatements());
		}
		
		return -1;
	}
	
}
