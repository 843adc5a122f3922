/*
 * Handles the video screen's back button, which acts like the system back key but only while the
 * controls are visible. A tap while they are hidden does nothing.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class VideoBackClickListener implements View.OnClickListener {
    private VideoViewActivityNew videoActivity;

    VideoBackClickListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onClick(View v) {
        if (videoActivity.controlsVisible) {
            videoActivity.onBackPressed();
        }
    }
}
