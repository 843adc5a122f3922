/*
 * Finishes the video activity whenever the dialog it is registered on is cancelled, for example by
 * the back key.
 */
package com.cyvotia.app375310.activity;

import android.content.DialogInterface;

final class VideoCancelListener implements DialogInterface.OnCancelListener {
        private VideoViewActivityNew videoActivity;

        VideoCancelListener(VideoViewActivityNew videoActivity) {
            this.videoActivity = videoActivity;
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            videoActivity.finish();
        }
    }
