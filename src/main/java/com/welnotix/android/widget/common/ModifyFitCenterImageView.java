/*
 * Measures an image view so its box follows the drawable's aspect ratio, starting from the normal
 * superclass measurement. In height mode the measured height is kept, optionally capped by
 * maxHeight, and the width is derived from it. Otherwise, and only when the scale type is
 * FIT_CENTER, the measured width is kept and the height is derived. Padding is removed before
 * scaling and added back afterwards. setScaleByHeight and setMaxHeight only change the next
 * measure pass.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnotix.android.framework.storage.cache.Cache;

/**
 * 支持缩放情况下修改后的大图模式自适应图片显示
 */
public class ModifyFitCenterImageView extends ImageView {

    /**
     * Cap on the height used in height mode; zero or less means no cap. The override stores it
     * here without passing it to ImageView, so it only affects this measuring.
     */
    private int maxHeight;
    private boolean scaleByHeight;

    public ModifyFitCenterImageView(Context context) {
        super(context);
    }

    public ModifyFitCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyFitCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleByHeight(boolean isScaleByHeight) {
        this.scaleByHeight = isScaleByHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example with no padding: a measured height of 300 and a 200x100 drawable give a width of
        // 300*200/100 = 600. A set cap lowers the height first.
        if (scaleByHeight) {
            Drawable d;
            try {
                d = getDrawable();
            } catch (OutOfMemoryError err) {
                // On OutOfMemoryError the cache is cleared and a collection requested before
                // getDrawable is retried once; a second error propagates.
                Cache.clearAll();
                System.gc();
                d = getDrawable();
            }
            if (d != null) {
                int dWidth = d.getIntrinsicWidth();
                int dHeight = d.getIntrinsicHeight();

                // A drawable with no intrinsic size reports -1, and a zero size would give a zero
                // or failing division, so both cases keep the superclass measurement.
                if (dWidth > 0 && dHeight > 0) {
                    int parentWidth = getMeasuredWidth();
                    int parentHeight = getMeasuredHeight();

                    if (maxHeight > 0 && parentHeight > maxHeight) {
                        parentHeight = maxHeight;
                    }

                    int newWidth = (parentHeight - this.getPaddingTop() - this.getPaddingBottom())
                            * dWidth / dHeight + this.getPaddingLeft() + this.getPaddingRight();

                    if (parentWidth != newWidth || parentHeight != getMeasuredHeight())
                        setMeasuredDimension(newWidth, parentHeight);
                }
            }
        } else {
            if (super.getScaleType() == ScaleType.FIT_CENTER) {
                Drawable d = null;
                try {
                    d = super.getDrawable();
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    Cache.clearAll();
                    System.gc();
                    d = super.getDrawable();
                }

                if (d != null) {
                    int dWidth = d.getIntrinsicWidth();
                    int dHeight = d.getIntrinsicHeight();
                    if (dWidth > 0 && dHeight > 0) {
                        int parentWidth = getMeasuredWidth();
                        int parentHeight = getMeasuredHeight();
                        // Example: a measured width of 400 with 10 of left and right padding and a
                        // 100x50 drawable gives (400-20)*50/100 = 190, plus the top and bottom
                        // padding.
                        int newHeight = (parentWidth - this.getPaddingLeft() - this.getPaddingRight())
                                * dHeight / dWidth + this.getPaddingTop() + this.getPaddingBottom();
                        if (parentHeight != newHeight)
                            setMeasuredDimension(parentWidth, newHeight);
                    }
                }
            }
        }
    }
}
