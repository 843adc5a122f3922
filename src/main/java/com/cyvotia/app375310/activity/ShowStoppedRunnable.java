/*
 * On stop, this sets the audio bar to the same icons as the started state, with the spinner hidden
 * and pause shown. It then calls the player's togglePlayback.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowStoppedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowStoppedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.progressBar.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.VISIBLE);
            holder.webViewActivity.audioPlayer.togglePlayback();
        }
    }
