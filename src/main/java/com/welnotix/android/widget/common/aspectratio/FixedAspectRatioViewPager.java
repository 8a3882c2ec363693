/*
 * Measures a ViewPager at a fixed width-to-height ratio: one side is taken from the parent's spec,
 * the other is derived from it, and both are passed on as exact sizes, so the pager and its pages
 * measure within that box. The driving side and ratio come from XML; the ratio can be replaced in
 * code.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.valmenix.yuanquan.R;

public class FixedAspectRatioViewPager extends ViewPager {

    private static final int MODE_WIDTH = 0;
    private static final int MODE_HEIGHT = 1;
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    private int orientation = MODE_WIDTH;

    public FixedAspectRatioViewPager(Context context) {
        this(context, null);
    }

    public FixedAspectRatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        // Index 1 picks the driving side and index 0 the ratio, defaulting to width and 1.
        orientation = a.getInt(1, MODE_WIDTH);
        aspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        // Only stores the value; it applies at the next measure pass.
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less leaves ViewPager's measuring unchanged and keeps the division
        // below from using zero.
        if (aspectRatio > 0) {
            int height;
            int width;
            switch (orientation) {
                case MODE_HEIGHT:
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    width = (int) (height * aspectRatio);
                    break;
                case MODE_WIDTH:
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    // Width 360 with ratio 2 gives height 180; fractions are truncated.
                    height = (int) (width / aspectRatio);
                    break;
                default:
                    // An orientation other than the two modes measures as 0 by 0.
                    width = 0;
                    height = 0;
                    break;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
