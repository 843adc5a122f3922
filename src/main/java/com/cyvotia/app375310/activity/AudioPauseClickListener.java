/*
 * Click handler for the pause control. It reads the activity's audioBarVisible flag and
 * audioPlayer when the click arrives, so both must be set by then.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class AudioPauseClickListener implements View.OnClickListener {
    private WebViewActivity webViewActivity;

    AudioPauseClickListener(WebViewActivity webViewActivity) {
        this.webViewActivity = webViewActivity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the audio bar is showing.
        if (webViewActivity.audioBarVisible) {
            webViewActivity.audioPlayer.pause();
        }
    }
}
