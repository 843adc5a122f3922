/*
 * Progress thread for the video screen. It mirrors playback and buffering onto the prepared
 * listener's seek bar and starts playback once buffering allows.
 */
package com.cyvotia.app375310.activity;

import android.widget.VideoView;

import com.cyvotia.app375310.media.video.VideoProgressThread;
import com.cyvotia.app375310.services.StatsModule;

final class VideoBufferListener extends VideoProgressThread {
        final VideoPreparedListener owner;

        VideoBufferListener(VideoPreparedListener owner, VideoView videoView) {
            super(videoView);
            this.owner = owner;
        }

        @Override
        public void onProgress(float percentComplete) {
            // percentComplete is used as a fraction here: max 1000 and 0.25 give 250.
            int progress = (int) (owner.seekBar.getMax() * percentComplete);
            owner.seekBar.setProgress(progress);
        }

        @Override
        public void onBufferUpdate(float percentLoaded) {
            StatsModule.getTracker().debug("Video buffer at " + percentLoaded);
            // Playback starts when it has not yet started and either the activity's bufferPercent
            // is zero or below, or more than 10 percent is loaded.
            if (!owner.videoActivity.started && (owner.videoActivity.bufferPercent <= 0 || percentLoaded > 10)) {
                owner.videoActivity.onBufferReady();
                owner.videoActivity.runOnUiThread(new BufferCompleteRunnable(this));
            } else {
                // The dialog shows progress toward the 10 percent mark, so 5 loaded gives 50.
                float percent = percentLoaded / 10 * 100;
                owner.videoActivity.runOnUiThread(new BufferingMessageRunnable(this, percent));
            }
            // Here percentLoaded is used as a percent, so max 1000 and 40 give 400.
            int secondaryProgress = (int) (owner.seekBar.getMax() * (percentLoaded / 100));
            owner.seekBar.setSecondaryProgress(secondaryProgress);
        }
    }
