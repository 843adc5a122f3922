/*
 * Wraps a bitmap so that drawing is skipped once the bitmap is null or recycled, and lets callers
 * check that state.
 */
package com.cyvotia.app375310.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bitmap;
    
    public SafeBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.bitmap = bitmap;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap makes Android throw, so such draws are silently dropped.
        if(bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }
    
    public final boolean isBitmapRecycled() {
        return bitmap == null || bitmap.isRecycled();
    }
}
