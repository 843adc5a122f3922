/*
 * List adapter showing one row per configured module, with the module's name and an icon decoded
 * from the app's assets. The module list is copied once, when the adapter is built, so later
 * config changes show only in a new adapter. Row positions follow the iteration order of the
 * modules map values, which SectionClickListener copies the same way to resolve clicks.
 */
package com.cyvotia.app375310.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.config.AppModule;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {

	private LayoutInflater 	inflater;
	private List			items;
	private Activity		activity;
	
	public SectionAdapter(Activity c) {
		this.activity = c;
		this.inflater = LayoutInflater.from(c);
		// The order of this copy must match the one in SectionClickListener, since a click is
		// resolved by row position.
		this.items = new ArrayList(AppManager.getInstance().getConfigModule()
				.getConfig().getModules().values());
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View	sectionView;
		ViewHolder viewHolder;
		// New rows inflate section_entry and look up their views once; recycled rows take that
		// ViewHolder back from the view tag.
		if (convertView == null) {
			sectionView = inflater.inflate(R.layout.section_entry, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) sectionView.findViewById(R.id.sectionIcon);
			viewHolder.name = (TextView) sectionView.findViewById(R.id.sectionName);
			sectionView.setTag(viewHolder);
		} else {
			sectionView = convertView;
			viewHolder = (ViewHolder) sectionView.getTag();
		}
		
		AppModule mod = (AppModule) items.get(position);
		viewHolder.name.setText(mod.getName());
		// Icons are read by file name from the tabbar_images assets folder. A module without an
		// icon, or whose icon cannot be read, shows none rather than a recycled row's icon.
		viewHolder.icon.setImageDrawable(null);
		if (mod.getIcon() != null) {
			String img = "tabbar_images/" + mod.getIcon();
			InputStream in = null;
			try {
				in = activity.getAssets().open(img);
				// The icon is decoded on every bind with no caching; a null bitmap leaves the icon
				// empty.
				Bitmap bt = BitmapFactory.decodeStream(in);
				viewHolder.icon.setImageBitmap(bt);
			} catch (IOException e) {
				ErrorReporter.logException(e);
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						ErrorReporter.logException(e);
					}
			}
		}
		
		sectionView.setTag(viewHolder);
		
		return sectionView;
	}

}
