/*
 * When the video ends, this rewinds it to the start and puts the play icon back. The next press of
 * the play button then plays from the beginning.
 */
package com.cyvotia.app375310.activity;

import android.media.MediaPlayer;

import com.cyvotia.app375310.R;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private VideoViewActivityNew videoActivity;

    VideoCompletionListener(VideoViewActivityNew videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        videoActivity.videoView.seekTo(0);
        videoActivity.playButton.setImageResource(R.drawable.play_icon);
    }
}
