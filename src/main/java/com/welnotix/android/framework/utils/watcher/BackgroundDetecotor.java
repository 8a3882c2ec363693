/*
 * Detector that reads a view's background and passes its bitmap to checkBitmap when that
 * background is a BitmapDrawable. A state-list background counts when the drawable for its current
 * state is one.
 */
package com.welnotix.android.framework.utils.watcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 *  检测View是否有BitmapDrawable背景图的检测器
 */
public class BackgroundDetecotor extends Detector<View> {
    private int hitCount;

    @Override
    public void detect(View view) {
        hitCount  += 16;
        Drawable bg = view.getBackground();

        // A state list is resolved to its current drawable, so only the bitmap being shown is
        // checked.
        if(bg instanceof StateListDrawable) {
            bg = ((StateListDrawable) bg).getCurrent();
        }
        if(null != bg && bg instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
            checkBitmap(bitmap, view);

        }
    }
}
