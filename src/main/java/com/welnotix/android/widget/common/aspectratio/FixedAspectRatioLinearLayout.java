/*
 * Measures a LinearLayout at a fixed width-to-height ratio: one side comes from the parent's spec,
 * the other is derived from it, and both are handed to LinearLayout as exact sizes. The driving
 * side and ratio are read from XML; the ratio can also be set in code.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valmenix.yuanquan.R;

public class FixedAspectRatioLinearLayout extends LinearLayout {

    private static final int MODE_WIDTH = 0;
    private static final int MODE_HEIGHT = 1;
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    private int orientation = MODE_WIDTH;

    public FixedAspectRatioLinearLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        // Index 1 picks the driving side and index 0 the ratio, defaulting to width and 1.
        orientation = a.getInt(1, MODE_WIDTH);
        aspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();
        // Only the layout's own drawing is skipped; children still draw.
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        // Only stores the value; it applies at the next measure pass.
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less leaves LinearLayout's measuring unchanged and keeps the division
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
                    // Width 320 with ratio 16/9 gives height 180; the spec's mode is ignored.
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
