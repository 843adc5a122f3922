/*
 * Lets the user seek the video with the seek bar. During a drag, polling is paused so the progress
 * thread does not move the thumb, and the hide timer for the controls is held off until the drag
 * ends.
 */
package com.cyvotia.app375310.activity;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private VideoViewActivityNew videoActivity;

    VideoSeekBarListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoActivity.controlsVisible) {
            // Progress 250 of max 1000 gives 0.25, so with a duration of 120000 the seek goes to
            // 30000.
            float pos = (float) seekBar.getProgress() / seekBar.getMax();
            int dur = videoActivity.videoView.getDuration();
            int seekPos = (int) (pos * dur);
            videoActivity.videoView.seekTo(seekPos);
            if (videoActivity.videoView.isPlaying()) {
                videoActivity.progressThread.resumePolling();
            }
            videoActivity.scheduleHide();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The hide task is cancelled before the visibility check, so the controls cannot hide in
        // the middle of a drag.
        videoActivity.cancelHideTask();
        if (videoActivity.controlsVisible) {
            if (videoActivity.videoView.isPlaying()) {
                videoActivity.progressThread.pausePolling();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }
}
