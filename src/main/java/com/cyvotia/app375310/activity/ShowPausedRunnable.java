package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowPausedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowPausedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        /**
         * Paused state: play icon shown and pause hidden; the spinner is left as it is.
         */
        @Override
        public void run() {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
        }
    }
