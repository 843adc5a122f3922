/*
 * Makes the target view visible when its animation starts, so a fade-in is seen from its first
 * frame. The end and repeat events change nothing.
 */
package com.cyvotia.app375310.activity;

import android.view.View;
import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {
    private VideoViewActivityNew videoActivity;
    private View view;

    FadeInAnimationListener(VideoViewActivityNew videoActivity, View view) {
        this.videoActivity = videoActivity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
