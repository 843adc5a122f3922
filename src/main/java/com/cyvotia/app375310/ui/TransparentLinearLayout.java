/*
 * A LinearLayout whose background is drawn at an alpha read from its XML attributes.
 */
package com.cyvotia.app375310.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app375310.AttrIds;

public class TransparentLinearLayout extends LinearLayout {
    private int alpha = 255;

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.ATTRS);
        // Index 0 of AttrIds.ATTRS supplies the alpha, and 255, fully opaque, is used when it is
        // absent.
        this.alpha = array.getInteger(0, 255);
        array.recycle();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The alpha is reapplied on every draw pass before the children draw.
        getBackground().setAlpha(alpha);
        super.dispatchDraw(canvas);
    }
}
