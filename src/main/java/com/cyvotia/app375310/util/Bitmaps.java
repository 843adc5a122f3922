/*
 * Bitmap helpers. scaleToScreen resizes a bitmap to a size given in density-independent units,
 * using the display metrics held by AppManager. decodeFile reads a bitmap from a file and closes
 * the stream it opens.
 */
package com.cyvotia.app375310.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.cyvotia.app375310.AppManager;

public final class Bitmaps {
	
	public static final Bitmap scaleToScreen(Bitmap sourceBitmap, int width, int height){
		
		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();
		float density;
		
		// Without display metrics the density falls back to 1 and the source's raw pixel size is
		// used.
		if(AppManager.getInstance().getDisplay().getDisplayMetrics() != null) { 
			density = AppManager.getInstance().getDisplay().getDisplayMetrics().density;
			sourceWidth = sourceBitmap.getScaledWidth(AppManager.getInstance().getDisplay().getDisplayMetrics());
			sourceHeight = sourceBitmap.getScaledHeight(AppManager.getInstance().getDisplay().getDisplayMetrics());
		}else{
			density = 1;
		}
		
		// Requested size in pixels, rounded up: 100 at density 1.5 gives 150.
		int destWidth = (int) Math.ceil((float) width * density);
		int destHeight = (int) Math.ceil((float) height * density);

		// Take a 100x100 request at density 2 (200x200): a 400x200 source (ratio 2) gives 200x100,
		// a 200x400 source (ratio 0.5) gives 100x200, and a square source keeps 200x200.
		float sourceRatio = (float) sourceWidth / (float) sourceHeight;
		if (sourceWidth > sourceHeight) {
			destHeight = (int) (destHeight / sourceRatio);
		} else if (sourceHeight > sourceWidth) {
			destWidth = (int) (destWidth * sourceRatio);
		}
		return Bitmap.createScaledBitmap(sourceBitmap, destWidth, destHeight, true);
	}

	public static final Bitmap decodeFile(final File file) throws IOException {
		
		InputStream is = null;
		
		try {
		
			Bitmap result = null;
		
			// A missing file gives null; decodeStream also returns null when the data can't be
			// decoded.
			if (file.exists()) {
				is = new FileInputStream(file);
				result = BitmapFactory.decodeStream(is);	
			}

			return result;
		
		} finally {
			// Closed in finally so the stream is released even when decoding throws; a failure
			// while closing propagates as IOException.
			if (is != null) {
				is.close();
			}
		}
	}
}
