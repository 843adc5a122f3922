/*
 * Turns a downloaded image stream into a BitmapResult. createResponse supplies the empty result,
 * and parse decodes the stream for an ImageCacheRef key, recording the outcome in the result's
 * flags instead of throwing.
 */
package com.cyvotia.app375310.image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app375310.downloader.Downloader;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.image.cache.ImageCacheRef;
import com.cyvotia.app375310.io.SkippingInputStream;
import com.cyvotia.app375310.loader.Flagged;
import com.cyvotia.app375310.loader.Named;
import com.cyvotia.app375310.loader.ResponseLoader;

import java.io.InputStream;

public final class BitmapDecoder extends ResponseLoader {

	public BitmapDecoder(Downloader downloader) {
		super(downloader);
	}
	
	@Override
	public final void parse(Flagged response, Named key, InputStream src) {
		BitmapResult result = (BitmapResult) response;
		// Lowercasing makes the jpg suffix check ignore case; the key must be an ImageCacheRef.
		String name = ((ImageCacheRef)key).getName().toLowerCase();
		
		try {
			Bitmap btmp;
			// JPEG streams are decoded through a stream whose skip() skips fully
			if (name.endsWith("jpg"))
				btmp = BitmapFactory.decodeStream(new SkippingInputStream(src));
			else btmp = BitmapFactory.decodeStream(src);
			
			// decodeStream returns null for data it cannot decode, which sets 0x10000001 instead
			// of the 0x01000001 success flag.
			if (btmp != null) {
				result.setBitmap(btmp);
				result.setFlags(0x01000001);
			} else {
				result.setFlags(0x10000001);
			}
		} catch(OutOfMemoryError e) {
			// On out-of-memory the result keeps no bitmap, which ImageCacheRef checks before using
			// it.
			ErrorReporter.logException(e);
			result.setFlags(0x10000010);
		}
	}
	
	@Override
	public final Flagged createResponse() {
		return new BitmapResult();
	}
	
}
