/*
 * Result of an image decode: the bitmap, left null when decoding fails, plus the flags inherited
 * from AbstractFlagged.
 */
package com.cyvotia.app375310.image.decode;

import android.graphics.Bitmap;

import com.cyvotia.app375310.loader.AbstractFlagged;

public final class BitmapResult extends AbstractFlagged {

	private Bitmap	bitmap;
	
	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
