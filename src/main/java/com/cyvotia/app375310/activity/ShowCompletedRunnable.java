package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowCompletedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowCompletedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        /**
         * Posted on completion; the icon change is the same as ShowPausedRunnable: play shown,
         * pause hidden.
         */
        @Override
        public void run() {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
        }
    }
