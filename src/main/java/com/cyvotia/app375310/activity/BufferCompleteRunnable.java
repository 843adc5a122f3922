/*
 * Runs on the UI thread once enough video is buffered. It dismisses the buffering dialog, starts
 * playback, shows the controls and schedules them to hide, then sets the button to the pause icon
 * to match playback.
 */
package com.cyvotia.app375310.activity;

import com.cyvotia.app375310.R;

final class BufferCompleteRunnable implements Runnable {

        private VideoBufferListener bufferListener;

        BufferCompleteRunnable(final VideoBufferListener bufferListener) {
            this.bufferListener = bufferListener;
        }

        @Override
        public void run() {
            bufferListener.owner.progressDialog.dismiss();
            bufferListener.owner.videoActivity.videoView.start();
            bufferListener.owner.videoActivity.showControls();
            bufferListener.owner.videoActivity.scheduleHide();
            bufferListener.owner.videoActivity.playButton.setImageResource(R.drawable.pause_icon);
        }
    }
