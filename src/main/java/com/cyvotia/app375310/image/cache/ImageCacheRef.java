/*
 * Cache entry for one remote image that keeps only a scaled thumbnail in memory. A fetch goes
 * through the owning ImageCache's BitmapDecoder, writes the full image to the entry's cache file
 * and a scaled copy to a sibling file ending in _thumb, and keeps the scaled bitmap. checkStatus
 * instead rebuilds the thumbnail from those files. Full-size bitmaps are recycled once scaled, and
 * loadDrawable decodes the full file again on each call.
 */
package com.cyvotia.app375310.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.cache.remote.RemoteCachePersistable;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.image.decode.BitmapResult;
import com.cyvotia.app375310.listeners.DownloadListener;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.ui.SafeBitmapDrawable;
import com.cyvotia.app375310.util.Bitmaps;
import com.cyvotia.app375310.util.IntPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {

	private int thumbWidth	=	100;
	private int thumbHeight	=	100;
	private Bitmap bitmap;
	private SafeBitmapDrawable onlyDrawable;
	private IntPair dimensions;
	
	private ImageCache provider;
	
	public ImageCacheRef() {
		super();
	}
	
	/**
	 * Unlike getDrawable, this decodes the full-size file anew each time and returns null when the
	 * file is missing or decoding fails.
	 */
	public final SafeBitmapDrawable loadDrawable(Context context) {
		Bitmap bitmap = loadFromDisk(context);
		return bitmap != null ? new SafeBitmapDrawable(AppManager.getInstance()
				.getDisplay().getResources(), bitmap) : null;
	}
	
	/**
	 * Built once and reused until onRemove clears it. Null while no thumbnail is loaded.
	 */
	public final SafeBitmapDrawable getDrawable() {
		if (onlyDrawable == null) {
			if (bitmap != null) {
				onlyDrawable = new SafeBitmapDrawable(AppManager.getInstance()
					.getDisplay().getResources(), bitmap);
			}
		}
		return onlyDrawable;
	}
	
	/**
	 * Returns null when the cache file is absent or decoding throws, logging the error instead of
	 * propagating it. A successful decode also records the full image's width and height.
	 */
	private final Bitmap loadFromDisk(Context context) {
		File f = getCacheFile(context);
		
		Bitmap btmp = null;
		if (f.exists()) {
			try {
				StatsModule.getTracker().info("Loading image from disk");
				btmp = Bitmaps.decodeFile(f);
				updateDimensions(btmp);
			} catch (IOException e) {
				ErrorReporter.logException(e);
			} catch (OutOfMemoryError e) {
				ErrorReporter.logException(e);
			}
		}
		
		return btmp;
	}
	
	@Override
	public final synchronized boolean writeState(Context context) throws IOException {
		
		return writeThumbnail(context);
	}
	
	private File thumbnailFile(Context context) {
		File f = getCacheFile(context);
		return new File(f.getAbsolutePath() + "_thumb");
	}
	
	private boolean writeThumbnail(Context context) throws IOException {
		// Writing thumbnails to disk
		if (bitmap != null) {
			OutputStream os = null;
			File t = thumbnailFile(context);
			// An existing thumbnail file is not rewritten, and the method still returns true.
			if (!t.exists()) {
				try {
					if (bitmap != null) {
						os = new FileOutputStream(t);
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
					} else {
						StatsModule.getTracker().error("Thumbnail is null, but CANNOT BE!");
						return false;
					}
				} finally {
					if (os != null)
						os.close();
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	private boolean writeBitmap(Context context, Bitmap btmp) throws IOException {
		OutputStream	os;
		File f = getCacheFile(context);
		// An existing full-size file is kept and counts as success; with no file and a null bitmap
		// it returns false.
		if (!f.exists()) {
			if (btmp != null) {
				os = null;
				try {
					os = new FileOutputStream(f);
					btmp.compress(Bitmap.CompressFormat.PNG, 90, os);
				} finally {
					if (os != null)
						os.close();
				}
				
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	@Override
	public final boolean isLoaded() {
		// A recycled thumbnail counts as not loaded.
		return bitmap != null && !bitmap.isRecycled();
	}
	
	@Override
	public final synchronized boolean onRemove(Context context, boolean finalRemove) 
	{
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Cleared so the next getDrawable cannot wrap the recycled bitmap.
		onlyDrawable = null;
		
		// Only final removal deletes the _thumb file here; the rest is left to the parent's
		// onRemove.
		if (finalRemove) {
			File t = thumbnailFile(context);
			if (t.exists()) 
				t.delete();
		}
		
		return super.onRemove(context, finalRemove);
	}
	
	@Override
	protected final int checkStatus(Context context) {
		File t = thumbnailFile(context);
		try {
			// The full image is decoded even when a thumbnail file exists, which refreshes its
			// dimensions; the finally block then recycles it.
			Bitmap btmp = loadFromDisk(context);
			try {
				if (t.exists())
					bitmap = Bitmaps.decodeFile(t);
				else if (btmp == null) {
					// Neither file on disk: returns the same flag BitmapDecoder sets when
					// decodeStream gives no bitmap.
					return 0x10000001;
				} else {
					bitmap = Bitmaps.scaleToScreen(btmp, thumbWidth, thumbHeight);
					writeThumbnail(context);
				}
			} finally {
				// The full-size bitmap is recycled unless it is the same object now held as the
				// thumbnail.
				if (btmp != null && btmp != bitmap)
					btmp.recycle();
			}
		} catch (IOException e) {
			ErrorReporter.logException(e);
			return 0x10000011;
		} catch (OutOfMemoryError e) {
			ErrorReporter.logException(e);
			// Out-of-memory while decoding or scaling gives 0x10000010, the flag BitmapDecoder
			// also uses for it.
			return 0x10000010;
		}
		
		return 0x01000011;
	}
	
	@Override
	protected final int fetchFromProvider(Context context, DownloadListener eventListener) {
		int flag = 0;
		if (provider.getLoader() != null) {
			StatsModule.getTracker().info("Loading image from provider");
			BitmapResult result = (BitmapResult) provider.getLoader().load(this, 
				eventListener);
			// The decoder's flags are returned as they are unless writing to disk fails.
			flag = result.getFlags();
			if (result.getBitmap() != null) {
				Bitmap btmp = null;
				try {
					btmp = result.getBitmap();
					if (btmp != null) {
						updateDimensions(btmp);
						try {
							writeBitmap(context, btmp);
							// The full image is written first, then scaled, and the thumbnail file
							// is written from the scaled copy.
							bitmap = Bitmaps.scaleToScreen(btmp, thumbWidth, thumbHeight);
							writeThumbnail(context);
						} catch (IOException e) {
							ErrorReporter.logException(e);
							flag = 0x10000011;
						}
					}
				} finally {
					if (btmp != null && btmp != bitmap)
						btmp.recycle();
				}
				
			}
		} else {
			// With no decoder on the owning cache, nothing is fetched and this flag is returned.
			flag = 0x10000101;
		}
		
		return flag;
	}
	
	protected final void setProvider(ImageCache provider) {
		this.provider = provider;
	}

	public final void setThumbWidth(int w) {
		this.thumbWidth = w;
	}
	
	public final void setThumbHeight(int h) {
		this.thumbHeight = h;
	}

	public final IntPair getDimensions() {
		if (dimensions == null)
			dimensions = new IntPair();
		return dimensions;
	}
	
	private final void updateDimensions(Bitmap btmp) {
		if (btmp != null) {
			if (dimensions == null)
				dimensions = new IntPair();
			
			dimensions.first = btmp.getWidth();
			dimensions.second = btmp.getHeight();
		}
	}
	
}
