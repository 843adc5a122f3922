/*
 * Message handler run once an image has loaded. It looks the image key up in the app's image cache
 * and shows the drawable in the image view. It then switches the view flipper to child 1 on
 * success, or to child 2 when no usable bitmap exists. The loaded drawable sits in a static field
 * shared by every instance, which recycleDrawable later frees.
 */
package com.cyvotia.app375310.album.image;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.image.cache.ImageCacheRef;
import com.cyvotia.app375310.messaging.MessageHandler;
import com.cyvotia.app375310.services.StatsModule;
import com.cyvotia.app375310.ui.SafeBitmapDrawable;

public final class ImageFlipLoadListener implements MessageHandler {
	private static SafeBitmapDrawable lastDrawable;

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView titleView;
	private String imageKey;
	private String caption;

	public ImageFlipLoadListener(ViewFlipper flipper, ImageView imageView, TextView tv, String imageKey, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.titleView = tv;
		this.imageKey = imageKey;
		this.caption = caption;
	}

	public void handleMessage(BaseActivity activity, Message msg) {
		StatsModule.getTracker().info("Image [" + imageKey + "] loaded");

		ImageCacheRef ref = (ImageCacheRef) AppManager.getInstance().getImages().getImageCache().get(imageKey);

		if (ref != null) {
			lastDrawable = ref.loadDrawable(activity);
		} else {
			// No entry, no image: the previous one must not stand in for it.
			lastDrawable = null;
		}

		int nextView = 0;

		// A missing drawable and a recycled bitmap are treated alike and both lead to child 2.
		if ((lastDrawable != null) && (!lastDrawable.isBitmapRecycled())) {
			imageView.setImageDrawable(lastDrawable);

			if (titleView != null) {
				titleView.setText(caption);
				nextView = 1;
			} else {
				nextView = 1;
			}
		} else {
			StatsModule.getTracker().error("No valid reference for image [" + imageKey + "]");
			nextView = 2;
		}

		flipper.setDisplayedChild(nextView);
	}

	/**
	 * Recycles the bitmap of whatever drawable the most recent handleMessage of any instance
	 * loaded, then requests a collection. The field keeps its reference afterwards, and the
	 * recycled check in handleMessage then rejects it.
	 */
	public static void recycleDrawable() {
		if (lastDrawable != null) {
			lastDrawable.getBitmap().recycle();
			System.gc();
		}
	}
}
