/*
 * Treats a touch-down on the slider as a refresh request when the touch's screen position falls
 * inside the given rectangle.
 */
package com.cyvotia.app375310.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app375310.services.StatsModule;

final class RefreshTouchListener implements View.OnTouchListener {

    private MainActivity mainActivity;

    private Rect touchRect;

    RefreshTouchListener(final MainActivity activity, final Rect rect) {
        mainActivity = activity;
        touchRect = rect;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The check means the debug string is only built when debug output is on.
            if(StatsModule.getTracker().isDebugEnabled()) {
                StatsModule.getTracker().debug("Slider touch at [" + (int) event.getRawX() + "," +
                    (int) event.getRawY() + "]");
            }
            // Raw coordinates are screen-based, so touchRect must hold screen coordinates, not the
            // view's own.
            if (touchRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                if(StatsModule.getTracker().isDebugEnabled()) {
                    StatsModule.getTracker().debug("Refresh touched");
                }
                mainActivity.refresh();
                return true;
            }
        }
        // Other actions, and touch-downs outside the rectangle, are not consumed, so the view
        // still handles them.
        return false;
    }
}
