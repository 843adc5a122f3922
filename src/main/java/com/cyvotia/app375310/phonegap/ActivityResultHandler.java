/*
 * Handles a chosen section by ending the current activity with the given result code instead of
 * opening the section. The section argument is ignored, and no transition animation is played.
 */
package com.cyvotia.app375310.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app375310.config.AppModule;
import com.cyvotia.app375310.section.SectionClickListener;

public final class ActivityResultHandler extends SectionClickListener {

	public ActivityResultHandler(Activity activity, View adView){
		super(activity, adView);
	}
	
	@Override
	protected final void openSection(AppModule section, int resultCode) {
		activity.setResult(resultCode);
		activity.finish();
    	activity.overridePendingTransition(0, 0);
	}
}
