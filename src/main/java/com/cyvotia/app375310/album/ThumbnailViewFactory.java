/*
 * Feed adapter whose item views are bare, fixed-size ImageViews used as album thumbnails. Width
 * and height come from the config keys, with 64 as the default, and the constructor scales them
 * once by display density, so every view createView makes has the same pixel size. createIconView
 * hands back the row view itself as the icon target.
 */
package com.cyvotia.app375310.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.album.callback.ContextMessageCallback;
import com.cyvotia.app375310.feed.FeedAdapter;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.ui.ViewHolder;

public final class ThumbnailViewFactory extends FeedAdapter {
	private int thumbnailWidth = AppManager.getInstance().getConfigModule().getConfigManager().getInt("image.thumbnail.width", 64);
	private int thumbnailHeight = AppManager.getInstance().getConfigModule().getConfigManager().getInt("image.thumbnail.height", 64);

	public ThumbnailViewFactory(Context context, ContextMessageCallback callback) {
		super(context, callback);
		float density = AppManager.getInstance().getDisplay().getDisplayMetrics().density;

		// Field initializers have already run by this point, so this scales the configured value.
		// For example, 64 at density 1.5 gives 96 pixels, and the int cast drops any fraction.
		thumbnailWidth = (int) (thumbnailWidth * density);
		thumbnailHeight = (int) (thumbnailHeight * density);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView view = new ImageView(context);
		view.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth, thumbnailHeight));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(5, 5, 5, 5);

		return view;
	}

	@Override
	public void bindHolder(View currentView, ViewHolder holder) {
	}

	@Override
	public void bindEntity(ViewHolder holder, Entity entity) {
	}

	@Override
	public ImageView createIconView(View currentView) {
		return (ImageView) currentView;
	}
}
