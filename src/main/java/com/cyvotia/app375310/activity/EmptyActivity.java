/*
 * Activity that only shows the fortestsonly layout in the base activity's title-less window.
 */
package com.cyvotia.app375310.activity;

import android.os.Bundle;

import com.cyvotia.app375310.R;

public class EmptyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fortestsonly);
    }
}
