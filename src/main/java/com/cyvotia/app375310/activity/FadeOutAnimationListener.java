/*
 * Animation callback that holds a video activity and one control view. Nothing happens until the
 * fade ends, so the control keeps its place in the layout while it fades.
 */
package com.cyvotia.app375310.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a video control once its fade-out has ended.
 */
final class FadeOutAnimationListener implements Animation.AnimationListener {
    private VideoViewActivityNew videoActivity;
    private View view;

    FadeOutAnimationListener(VideoViewActivityNew videoActivity, View view) {
        this.videoActivity = videoActivity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE takes the faded control out of the layout, not only out of sight.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
