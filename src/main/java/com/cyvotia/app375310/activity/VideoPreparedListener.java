package com.cyvotia.app375310.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.SeekBar;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        /**
         * These fields are visible to the package so VideoBufferListener and its runnables can
         * reach the activity, seek bar and dialog.
         */
        final VideoViewActivityNew videoActivity;
        final SeekBar seekBar;
        final ProgressDialog progressDialog;

        VideoPreparedListener(VideoViewActivityNew videoActivity, SeekBar seekBar, ProgressDialog progressDialog) {
            this.videoActivity = videoActivity;
            this.seekBar = seekBar;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // A new progress thread is made on each prepare. It is stored as the activity's progressThread
            // before starting, so the seek listener can pause it.
            videoActivity.progressThread = new VideoBufferListener(this, videoActivity.videoView);
            videoActivity.progressThread.start();
        }
    }
