/*
 * Turns a finished drag of the audio seek bar into a seek on the web view activity's player. While
 * the drag lasts, audioStarted is true, which holds back progress updates from the playback
 * listener.
 */
package com.cyvotia.app375310.activity;

import android.widget.SeekBar;

import com.cyvotia.app375310.services.StatsModule;

final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private WebViewActivity webViewActivity;

    AudioSeekBarListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (webViewActivity.audioBarVisible) {
            StatsModule.getTracker().debug("Seek bar is at " + seekBar.getProgress());
            // The thumb position becomes a fraction: progress 30 of max 100 gives 0.3, which is
            // compared below as 30 against the buffered percent.
            float pos = (float) seekBar.getProgress() / seekBar.getMax();
            // If we're past what has been buffered, clamp it to the buffered position
            if ((int) (pos * 100) > webViewActivity.audioPlayer.getBufferedPercent()) {
                pos = webViewActivity.audioPlayer.getBufferedPercent() / 100;
            }
            int dur = webViewActivity.audioPlayer.getDuration();
            // The fraction scales the player's duration, so 0.3 of 200000 gives 60000 in the
            // duration's units.
            int seekPos = (int) (pos * dur);
            StatsModule.getTracker().debug("MediaPlayer seeking to " + seekPos);
            webViewActivity.audioPlayer.seekTo(seekPos);
            webViewActivity.audioStarted = false;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (webViewActivity.audioBarVisible) {
            webViewActivity.audioStarted = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }
}
