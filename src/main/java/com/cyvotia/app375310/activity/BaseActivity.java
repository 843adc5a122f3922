package com.cyvotia.app375310.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

//Base activity that provides access to its own message handler

public class BaseActivity extends Activity {
    private Handler handler;

    public BaseActivity() {
        // The handler is created in the constructor, so getHandler never returns null, even before
        // onCreate.
        handler = new BaseActivityHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before setContentView, because window features
        // cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //Remove the title bar.
    }

    protected void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return handler;
    }
}
