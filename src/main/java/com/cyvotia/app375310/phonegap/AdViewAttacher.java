package com.cyvotia.app375310.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app375310.ads.Callback;

final class AdViewAttacher implements Callback {
	private PhoneGapTabActivity activity;
	private LinearLayout adContainer;
	
	AdViewAttacher(PhoneGapTabActivity activity, LinearLayout adContainer){
		this.activity= activity;
		this.adContainer= adContainer;
	}
	
	@Override
	public final void onComplete() {
		// Reads the activity's adView at completion time, so it adds whatever view the activity
		// holds once loading finishes.
		adContainer.addView(activity.adView);
		adContainer.setVisibility(View.VISIBLE);
	}
}
