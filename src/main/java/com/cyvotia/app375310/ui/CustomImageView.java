/*
 * Extends ImageView so that a single listener is called after every layout pass. When the layout
 * changed and a listener is set, the new edges are copied into bounds first. Without a listener,
 * nothing is recorded.
 */
package com.cyvotia.app375310.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
    private OnLayoutListener layoutListener;
    private final Rect bounds = new Rect();

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Records the new bounds when the layout changed and notifies the listener, if one is set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass handles its layout before the listener is told.
        super.onLayout(changed, left, top, right, bottom);
        if(layoutListener != null) {
            if(changed) {
                bounds.left = left;
                bounds.top = top;
                bounds.right = right;
                bounds.bottom = bottom;
            }
            // This is called even when changed is false, so the listener may run on passes where
            // the bounds stayed the same.
            layoutListener.onLayoutChanged();
        }
    }
    
    public final void setLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }
    
    public interface OnLayoutListener {
        void onLayoutChanged();
    }
}
