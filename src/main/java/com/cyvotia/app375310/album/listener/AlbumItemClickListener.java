/*
 * Click handler for the album grid. It reads the tapped entry from the adapter's entries by
 * position and starts AlbumImageActivity, passing the entry's image URL and title as the url and
 * caption extras.
 */
package com.cyvotia.app375310.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app375310.activity.AlbumImageActivity;
import com.cyvotia.app375310.album.ThumbnailViewFactory;
import com.cyvotia.app375310.feed.components.Entity;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public AlbumItemClickListener(Context context) {
		this.context = context;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Assumes the grid's adapter is a ThumbnailViewFactory; any other adapter fails here with
		// ClassCastException.
		Entity entity = (Entity) ((ThumbnailViewFactory) parent.getAdapter()).getEntries().get(position);
		Intent intent = new Intent(context, AlbumImageActivity.class);

		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());

		context.startActivity(intent);
	}
}
