package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowPlayerAltRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowPlayerAltRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        /**
         * Posted on completion; the icon change is the same as ShowPlayerRunnable: play shown,
         * pause hidden.
         */
        @Override
        public void run() {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
        }
    }
