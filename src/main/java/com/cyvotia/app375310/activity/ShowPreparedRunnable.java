/*
 * Run on the UI thread since it touches views, this switches the audio controls to their playing
 * state: the audio bar shows, and the pause icon replaces the play icon and progress bar.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class ShowPreparedRunnable implements Runnable {

        private AudioPlaybackListener holder;

        ShowPreparedRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Checked when this runs, so nothing changes if playback has already stopped.
            if (holder.webViewActivity.audioPlayer.isPlaying()) {
                holder.webViewActivity.showAudioBar();
                holder.playIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.pauseIcon.setVisibility(View.VISIBLE);
            }
        }
    }
