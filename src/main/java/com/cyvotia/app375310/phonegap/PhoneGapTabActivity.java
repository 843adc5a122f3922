/*
 * Shows a one-tab screen whose tab runs PhoneGapActivityGroup with this activity's extras, titled
 * from the "section" extra when present. If ads are enabled, it creates an ad view and starts
 * loading it, and AdViewAttacher places the view in the ad_marker container when loading
 * completes. Section clicks go to ActivityResultHandler, which closes this screen with a result
 * code. onDestroy detaches and destroys the ad view, and back closes the screen without animation.
 */
package com.cyvotia.app375310.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.R;
import com.cyvotia.app375310.section.SectionListBinder;

public class PhoneGapTabActivity extends TabActivity {

	View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which follows.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.phonegap_view);
		
		getWindow().setWindowAnimations(0);
		
		Bundle extras= getIntent().getExtras();
		// Extras must be present here; a missing bundle makes this line throw.
		String section= extras.getString("section");
		
		if(section!= null){
			TextView titleView= (TextView)findViewById(R.id.slider_text);
			titleView.setText(section);
		}
		
		TabHost tabHost= getTabHost();
		
        Intent intent= new Intent().setClass(this, PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
                
        TabHost.TabSpec spec= tabHost.newTabSpec("PhoneGapActivityGroup")
                                        .setIndicator("PhoneGapActivityGroup",
                                                      getResources().getDrawable(R.drawable.icon))
                                        .setContent(intent);
        tabHost.addTab(spec);
        
        // The single tab added above is at index 0.
        tabHost.setCurrentTab(0);
        
		LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
		if(AppManager.getInstance().getAds().isAdsEnabled()){
			adView= AppManager.getInstance().getAds().createAdView(this);
			AdViewAttacher attacher= new AdViewAttacher(this, adMarker);
			AppManager.getInstance().getAds().loadAd(adView, attacher);
		}		
			
		// adView stays null when ads are disabled, and the handler receives that null.
		ActivityResultHandler handler= new ActivityResultHandler(this, adView);
		SectionListBinder.bindSectionList(this, handler);
	}
	
	@Override
	protected void onDestroy() {
		if(adView!= null){
			ViewGroup parent= (ViewGroup)adView.getParent();
			// Detaches the ad if it was placed, then destroys it if it is a WebView (the debug banner is not).
			if(parent!= null) parent.removeView(adView);
			if(adView instanceof WebView) ((WebView)adView).destroy();
			// Cleared so the ad view is not referenced after destruction.
			adView= null;
		}
		
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		this.finish();
        // Called after finish so the closing happens without an exit animation.
        overridePendingTransition(0, 0);
	}


}
