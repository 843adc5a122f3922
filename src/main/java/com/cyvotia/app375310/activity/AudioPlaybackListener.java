/*
 * Receives audio player events and turns them into UI changes for a web view activity. State
 * events post small runnables to the UI thread, and each runnable reads the spinner and icons
 * stored here. Progress and buffer events go as messages to the activity's handler instead.
 */
package com.cyvotia.app375310.activity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.media.audio.AudioListener;

final class AudioPlaybackListener implements AudioListener {
    final WebViewActivity webViewActivity;
    final ProgressBar progressBar;
    final ImageView playIcon;
    final ImageView pauseIcon;

    AudioPlaybackListener(WebViewActivity webViewActivity, ProgressBar progressBar, ImageView playIcon, ImageView pauseIcon) {
        this.webViewActivity = webViewActivity;
        this.progressBar = progressBar;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
    }

    @Override
    public void onStarted() {
        webViewActivity.runOnUiThread(new ShowStartedRunnable(this));
    }

    @Override
    public void onResumed() {
        webViewActivity.runOnUiThread(new ShowResumedRunnable(this));
    }

    @Override
    public void onPaused() {
        webViewActivity.runOnUiThread(new ShowPausedRunnable(this));
    }

    @Override
    public void onProgress(float percent) {
        // AudioSeekBarListener sets audioStarted while the user drags, which holds back playback
        // progress so the thumb does not move under their finger.
        if (!webViewActivity.audioStarted) {
            // percent is read as a fraction: with a max of 100 and percent 0.333, ceil gives 34.
            int progress = (int) Math.ceil(webViewActivity.audioSeekBar.getMax() * percent);
            Message msg = Message.obtain();
            msg.what = 10001;
            msg.getData().putInt("progress", progress);
            webViewActivity.getHandler().sendMessage(msg);
        }
    }

    @Override
    public void onStopped() {
        webViewActivity.runOnUiThread(new ShowStoppedRunnable(this));
    }

    @Override
    public void onError(String src) {
        // The failing source string becomes the message of the logged exception, before the error
        // dialog is shown.
        ErrorReporter.logException(new Exception(src));
        webViewActivity.runOnUiThread(new AudioErrorRunnable(this));
    }

    @Override
    public void onBufferUpdate(float percent) {
        // Buffer updates are sent even during a drag, and they use a message code distinct from
        // playback progress.
        int progress = (int) Math.ceil(webViewActivity.audioSeekBar.getMax() * percent);
        Message msg = Message.obtain();
        msg.what = 10002;
        msg.getData().putInt("progress", progress);
        webViewActivity.getHandler().sendMessage(msg);
    }

    @Override
    public void onCompleted() {
        webViewActivity.runOnUiThread(new ShowCompletedRunnable(this));
    }

    @Override
    public void onPrepared() {
        webViewActivity.runOnUiThread(new ShowPreparedRunnable(this));
    }
}
