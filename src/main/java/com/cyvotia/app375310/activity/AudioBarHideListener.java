/*
 * Animation callback that keeps the activity and the view to hide. Only the end event acts; start
 * and repeat are empty, so the view stays on screen for the whole animation.
 */
package com.cyvotia.app375310.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the audio bar once its slide-up animation has ended.
 */
final class AudioBarHideListener implements Animation.AnimationListener {
    private WebViewActivity webViewActivity;
    private View view;

    AudioBarHideListener(WebViewActivity webViewActivity, View view) {
        this.webViewActivity = webViewActivity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the layout stops reserving room for the bar once it has slid
        // away.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
