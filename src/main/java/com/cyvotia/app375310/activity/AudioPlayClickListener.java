/*
 * Handles a play action for a web view activity's audio bar: it shows the bar, then starts the
 * entry's audio unless that same source is already playing.
 */
package com.cyvotia.app375310.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app375310.R;
import com.cyvotia.app375310.web.UrlAction;

final class AudioPlayClickListener implements UrlAction {

    private WebViewActivity webViewActivity;

    AudioPlayClickListener(final WebViewActivity activity) {
        webViewActivity = activity;
    }

    @Override
    public void handle(final String url) {
        webViewActivity.showAudioBar();

        boolean isPlaying = webViewActivity.audioPlayer.isPlaying();
        String currentSrc = webViewActivity.audioPlayer.getCurrentUrl();
        // True when the player has no current URL, or when its URL differs from the entry's
        // playable audio URL.
        boolean differentSrc = !(currentSrc != null && webViewActivity.entry.getPlayableAudioUrl().equals(currentSrc));

        // Only a different source that is playing is stopped. If the same source is playing, both
        // checks are false and the click changes nothing.
        if (differentSrc && isPlaying) {
            webViewActivity.audioPlayer.stop();
        }

        if (!isPlaying || differentSrc) {
            // Update state of screen
            View audioLayout = webViewActivity.findViewById(R.id.audio_player);
            ImageView play = (ImageView) audioLayout.findViewById(R.id.audiobar_play);
            ImageView pause = (ImageView) audioLayout.findViewById(R.id.audiobar_pause);
            ProgressBar progress = (ProgressBar) audioLayout.findViewById(R.id.audiobar_spinner);

            // The spinner replaces both icons until the playback listener's runnables set the
            // icons again.
            progress.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);

            webViewActivity.audioSeekBar.setProgress(0);
            webViewActivity.audioSeekBar.setSecondaryProgress(0);

            webViewActivity.audioPlayer.play();
        }
    }
}
