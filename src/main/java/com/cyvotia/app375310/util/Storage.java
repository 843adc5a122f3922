/*
 * Reports whether external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY and every other
 * state give false.
 */
package com.cyvotia.app375310.util;

import android.os.Environment;

public final class Storage {

	public final static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
}
