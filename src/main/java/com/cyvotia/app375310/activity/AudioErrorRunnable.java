/*
 * Posted to the UI thread by AudioPlaybackListener.onError, this hides the listener's loading
 * spinner and shows the audio error message in an error dialog over the web view activity.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.util.ErrorDialogs;

final class AudioErrorRunnable implements Runnable {

        private AudioPlaybackListener holder;

        AudioErrorRunnable(final AudioPlaybackListener holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            holder.progressBar.setVisibility(View.GONE);
            ErrorDialogs.showError(holder.webViewActivity,
                    holder.webViewActivity.getText(R.string.audio_error_message));
        }
    }
