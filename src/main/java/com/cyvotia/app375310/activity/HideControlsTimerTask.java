package com.cyvotia.app375310.activity;

import java.util.TimerTask;

final class HideControlsTimerTask extends TimerTask {
        final VideoViewActivityNew videoActivity;

        HideControlsTimerTask(VideoViewActivityNew videoActivity) {
            super();
            this.videoActivity = videoActivity;
        }

        @Override
        public void run() {
            // Timer threads cannot touch views, so hiding the controls is posted to the UI thread.
            videoActivity.runOnUiThread(new HideControlsRunnable(this));
        }
    }
