/*
 * Hosts PhoneGapActivity inside this group. It starts the activity through the local activity
 * manager with this intent's extras, then uses that activity's window decor view as its own
 * content.
 */
package com.cyvotia.app375310.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent= new Intent(this, PhoneGapActivity.class);
		// Forwards all extras so the embedded activity sees the same inputs as this group.
		intent.putExtras(getIntent().getExtras());
		
		View view= getLocalActivityManager().startActivity("PhoneGapActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			                                                      .getDecorView();

		setContentView(view);
	}
}
