/*
 * Scales pages between 0.8 and 1 according to their distance from the centre, and shifts side
 * pages slightly toward it.
 */
package com.elvedor.android.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Viewpager 缩放
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(View view, float position) {
        if(position >= -MAX_SCALE && position <= MAX_SCALE) {
            // Example: position -0.5 gives 0.8 + 0.5 * 0.2 = 0.9, and position 0 gives 1. Pages
            // beyond position 1 keep the minimum scale.
            float scale = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            view.setScaleX(scale);
            if (position > 0) {
                view.setTranslationX(-scale * 2);
            } else if (position < 0) {
                view.setTranslationX(scale * 2);
            }
            view.setScaleY(scale);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }

}
