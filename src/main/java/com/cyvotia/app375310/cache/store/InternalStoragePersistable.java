/*
 * Stores state in a private file in the app's internal storage through Context.openFileOutput and
 * openFileInput, which replace the file on write and throw FileNotFoundException on read when it
 * is absent. getFile builds the File for that same path under getFilesDir.
 */
package com.cyvotia.app375310.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
	
	private String fileName;
	
	public InternalStoragePersistable (String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	protected final OutputStream openOutput(Context context) throws FileNotFoundException {
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInput(Context context) throws FileNotFoundException {
		return context.openFileInput(fileName);
	}

	
	public final File getFile(Context context) {
		return new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + fileName);
	}
}
