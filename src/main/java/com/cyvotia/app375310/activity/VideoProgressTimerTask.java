package com.cyvotia.app375310.activity;

import java.util.TimerTask;

final class VideoProgressTimerTask extends TimerTask {
        final VideoViewActivityNew videoActivity;

        VideoProgressTimerTask(VideoViewActivityNew videoActivity) {
            super();
            this.videoActivity = videoActivity;
        }

        @Override
        public void run() {
            // Timer threads cannot touch views, so the seek bar update is posted to the UI thread.
            videoActivity.runOnUiThread(new VideoProgressRunnable(this));
        }
    }
