/*
 * On a media error, this dismisses the given progress dialog and shows the video error message in
 * an error dialog. The two error codes are not read.
 */
package com.cyvotia.app375310.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.util.ErrorDialogs;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
        private VideoViewActivityNew videoActivity;
        private ProgressDialog progressDialog;

        VideoErrorListener(VideoViewActivityNew videoActivity, ProgressDialog progressDialog) {
            this.videoActivity = videoActivity;
            this.progressDialog = progressDialog;
        }

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            progressDialog.dismiss();
            ErrorDialogs.showError(videoActivity, videoActivity.getText(R.string.video_error_message));
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }
