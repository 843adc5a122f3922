/*
 * Sets the playing state of the audio bar on the UI thread: the loading spinner and play icon are
 * hidden and the pause icon is shown.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowStartedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowStartedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.progressBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.VISIBLE);
        }
    }
