package com.cyvotia.app375310.activity;

import android.graphics.Rect;

import com.cyvotia.app375310.ui.CustomImageView;

final class SliderLayoutListener implements CustomImageView.OnLayoutListener {

    private CustomImageView sliderView;

    private MainActivity mainActivity;

    private Rect sliderRect;

    SliderLayoutListener(final MainActivity activity, final CustomImageView view, final Rect rect) {
        mainActivity = activity;
        sliderView = view;
        sliderRect = rect;
    }

    /**
     * Each layout change of the image view calls expandHitRect again with the same view and
     * sliderRect.
     */
    @Override
    public void onLayoutChanged() {
        MainActivity.expandHitRect(sliderView, sliderRect);
    }
}
