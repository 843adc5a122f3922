/*
 * A SlidingDrawer that logs each touch it receives and consumes it.
 */
package com.cyvotia.app375310.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app375310.services.StatsModule;

public class CustomSlidingDrawer extends SlidingDrawer {

    public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception is left to SlidingDrawer unchanged.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        StatsModule.getTracker().info("CustomSlidingDrawer touched");
        // Returning true claims every event, and because super.onTouchEvent is not called,
        // SlidingDrawer's own touch handling does not run here.
        return true;
    }

}
