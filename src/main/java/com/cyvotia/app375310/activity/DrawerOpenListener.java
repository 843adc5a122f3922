package com.cyvotia.app375310.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app375310.ui.CustomImageView;

final class DrawerOpenListener implements
        SlidingDrawer.OnDrawerOpenListener {

    private CustomImageView imageView;

    private MainActivity mainActivity;

    private Rect openRect;

    DrawerOpenListener(final MainActivity activity, final CustomImageView view, final Rect rect) {
        mainActivity = activity;
        imageView = view;
        openRect = rect;
    }

    /**
     * Opening the drawer passes openRect to expandHitRect; the close listener does the same
     * with its own rect.
     */
    @Override
    public void onDrawerOpened() {
        MainActivity.expandHitRect(imageView, openRect);
    }
}
