/*
 * Any touch-down on the video shows the controls and restarts their hide timer. Returning false
 * leaves the event to other handlers.
 */
package com.cyvotia.app375310.activity;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    private VideoViewActivityNew videoActivity;

    VideoTouchListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            videoActivity.showControls();
            videoActivity.scheduleHide();
        }
        return false;
    }
}
