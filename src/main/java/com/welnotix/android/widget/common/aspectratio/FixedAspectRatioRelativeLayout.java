/*
 * Measures a RelativeLayout at a fixed width-to-height ratio, deriving one side from the other and
 * forcing both to exact specs before RelativeLayout lays out its children. Unlike its siblings, it
 * lets code change the driving side, and it can switch the ratio off so that normal measuring
 * returns.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valmenix.yuanquan.R;

public class FixedAspectRatioRelativeLayout extends RelativeLayout {

    /**
     * Public so that callers can pass them to setOrientation.
     */
    public static final int MODE_WIDTH = 0;
    public static final int MODE_HEIGHT = 1;
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private float aspectRatio = DEFAULT_ASPECT_RATIO;
    private int orientation = MODE_WIDTH;

    public FixedAspectRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        orientation = a.getInt(1, MODE_WIDTH);
        aspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOrientation(int orientation) {
        // Any value outside 0..1 falls back to width-driven measuring.
        if (orientation <= MODE_HEIGHT && orientation >= MODE_WIDTH) {
            this.orientation = orientation;
        } else {
            this.orientation = MODE_WIDTH;
        }
    }

    public void clearAspectRatio() {
        // Any ratio of zero or less makes onMeasure skip the override, so RelativeLayout measures
        // normally until a positive ratio is set again.
        this.aspectRatio = -1f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Also keeps the division below from using zero.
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
                    // Width 300 with ratio 1.5 gives height 200; only the spec's size counts,
                    // whatever its mode.
                    height = (int) (width / aspectRatio);
                    break;
                default:
                    width = 0;
                    // An orientation other than the two modes measures as 0 by 0, which
                    // setOrientation never produces.
                    height = 0;
                    break;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
