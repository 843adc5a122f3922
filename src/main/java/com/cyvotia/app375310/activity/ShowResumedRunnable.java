/*
 * Sets the three icons held by an AudioPlaybackListener to the resumed state. It changes views, so
 * it has to run on the UI thread.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowResumedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowResumedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        /**
         * Resumed state: spinner and play icon hidden, pause icon shown.
         */
        @Override
        public void run() {
            holder.progressBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.VISIBLE);
        }
    }
