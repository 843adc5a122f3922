package com.cyvotia.app375310.activity;

import android.graphics.Rect;
import android.widget.SlidingDrawer;

import com.cyvotia.app375310.ui.CustomImageView;

final class DrawerCloseListener implements
        SlidingDrawer.OnDrawerCloseListener {

    private CustomImageView imageView;

    private MainActivity mainActivity;

    private Rect drawerRect;

    DrawerCloseListener(final MainActivity activity, final CustomImageView view, final Rect rect) {
        mainActivity = activity;
        imageView = view;
        drawerRect = rect;
    }

    /**
     * Closing the drawer passes drawerRect to expandHitRect; the open listener does the same
     * with its own rect.
     */
    @Override
    public void onDrawerClosed() {
        MainActivity.expandHitRect(imageView, drawerRect);
    }
}
