package com.cyvotia.app375310.activity;

final class HideControlsRunnable implements Runnable {
        private HideControlsTimerTask task;

        HideControlsRunnable(final HideControlsTimerTask task) {
            this.task = task;
        }

        /**
         * The timer task posts this to the UI thread, so hideControls can touch views.
         */
        @Override
        public void run() {
            task.videoActivity.hideControls();
        }
    }
