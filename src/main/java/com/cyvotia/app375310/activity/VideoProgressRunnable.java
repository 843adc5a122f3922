package com.cyvotia.app375310.activity;

final class VideoProgressRunnable implements Runnable {
        private VideoProgressTimerTask task;

        VideoProgressRunnable(final VideoProgressTimerTask task) {
            this.task = task;
        }

        /**
         * The timer task posts this to the UI thread, so updateSeekBar can touch views.
         */
        @Override
        public void run() {
            task.videoActivity.updateSeekBar();
        }
    }
