/*
 * Item click handler for the section list. It closes the sliding drawer when the activity has one,
 * asks the ad service to load an ad into the header view when a header was given, then navigates
 * to the clicked module. Subclasses can override openSection to change where a module leads.
 */
package com.cyvotia.app375310.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.activity.BaseActivity;
import com.cyvotia.app375310.config.AppModule;
import com.cyvotia.app375310.services.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
	
	protected Activity		activity;
	private List			items;
	private View			header;
	
	public SectionClickListener(Activity activity, View header) {
		this.activity = activity;
		// Same copy of the module values as SectionAdapter, so a click position picks the module
		// shown in that row.
		this.items = new ArrayList(AppManager.getInstance().getConfigModule().getConfig()
				.getModules().values());
		this.header = header;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SlidingDrawer dr = (SlidingDrawer) activity.findViewById(R.id.slider);
		if (dr != null)
			dr.close();
		
		if (header != null)
			AppManager.getInstance().getAds().loadAd(header, null);
		
		openSection((AppModule)items.get(position), position);
	}
	
	protected void openSection(AppModule item, int position) {
		AppManager.getInstance().getViewSwitcher();
		// The module type picks the view id, and the cast below requires the activity to be a
		// BaseActivity.
		int id = ViewSwitcher.getViewId(item.getType());
		AppManager.getInstance().getNavigation().navigate(
				(BaseActivity)activity, item.getUrl(), item.getName(), id);
	}

}
