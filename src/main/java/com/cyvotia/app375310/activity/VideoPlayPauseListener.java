/*
 * Toggles video playback from the play button and swaps the button's icon to match the new state:
 * play after pausing, pause after starting.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

import com.cyvotia.app375310.R;

final class VideoPlayPauseListener implements View.OnClickListener {
        private VideoViewActivityNew videoActivity;

        VideoPlayPauseListener(VideoViewActivityNew videoActivity) {
            this.videoActivity = videoActivity;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while the controls are hidden, and also before the activity's
            // started flag is set.
            if (videoActivity.controlsVisible && videoActivity.started) {
                if (videoActivity.videoView.isPlaying()) {
                    videoActivity.videoView.pause();
                    videoActivity.playButton.setImageResource(R.drawable.play_icon);
                } else {
                    videoActivity.videoView.start();
                    videoActivity.playButton.setImageResource(R.drawable.pause_icon);
                }
            }
        }
    }
