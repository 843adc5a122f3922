/*
 * Closes the entry screen's audio bar on click, calling hideAudioBar only while the activity's
 * audioBarVisible flag says the bar is shown.
 */
package com.cyvotia.app375310.activity;

import android.view.View;

final class AudioBarCloseListener implements View.OnClickListener {
    private WebViewActivity activity;

    AudioBarCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.audioBarVisible) {
            activity.hideAudioBar();
        }
    }

}
