/*
 * Keeps an entry's file state in the app cache directory under the name from getFileName, with the
 * path built once and then reused. save and load wrap writeState and readState, logging any
 * exception through ErrorReporter and returning false. getSize and onRemove treat a missing file
 * as size 0 and as a removal that succeeded.
 */
package com.cyvotia.app375310.cache.store;

import android.content.Context;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.cache.CacheEntry;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.services.StatsModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheEntry {

	private File cacheFile;
	
	public AndroidCachePersistable () {

	}
	
	/**
	 * The first call fixes the path, so a later change to getFileName's input, such as a new URL,
	 * does not move the file.
	 */
	public final File getCacheFile(Context context) {
		if (cacheFile == null) {
			File dir = new File(AppManager.getInstance().getCache().getCompat().getCacheDir(context).
					getAbsolutePath());
			cacheFile = new File(dir.getAbsolutePath() + System.getProperty("file.separator") 
					+ this.getFileName());
		}
		return cacheFile;
	}
	
	@Override
	public final long getSize(Context context) {
		long size = 0;
		File f = getCacheFile(context);
		if (f != null && f.exists()) {
			size = f.length();
		}
		return size;
	}

	@Override
	public boolean onRemove(Context context, boolean deleteFile) {
		boolean success = true;
		// With deleteFile false the file is kept and true is returned.
		if (deleteFile) {
			File f = getCacheFile(context);
			if (f != null && f.exists()) {
				StatsModule.getTracker().info("Deleting file " + f.getAbsolutePath() + " in onRemove()");
				success = f.delete();
			}
		}
		return success;
	}
	
	@Override
	public final boolean save(Context context) {
		boolean ret = false;
		try {
			ret = this.writeState(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return ret;
	}
	
	@Override
	public final boolean load(Context context) {
		boolean ret = false;
		try {
			ret = this.readState(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return ret;
	}
	
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		// FileOutputStream truncates the file, so writeState replaces the old contents.
		return new FileOutputStream(getCacheFile(context));
	}

	@Override
	protected final InputStream openInput(Context context) throws FileNotFoundException {
		return new FileInputStream(getCacheFile(context));
	}

	public abstract String getFileName();
}
