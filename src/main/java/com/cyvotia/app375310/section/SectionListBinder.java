/*
 * Attaches a new SectionAdapter and the given click listener to the activity's section_list view;
 * each call replaces the adapter kept in the static field.
 */
package com.cyvotia.app375310.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app375310.R;

public final class SectionListBinder {

	private static SectionAdapter	adapter;
	
	public static final void bindSectionList(Activity activity, 
			SectionClickListener listener) {
		
		ListView list = (ListView) activity.findViewById(R.id.section_list);
		adapter = new SectionAdapter(activity);
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(listener);
	}
	
}
