/*
 * Caps this LinearLayout's measured size to a fraction of the display when its width spec is
 * AT_MOST. It measures normally first, then compares the result with a cap per axis: in portrait
 * 90% of the display width and 85% of its height, in landscape the reverse. If either dimension
 * exceeds its cap, it measures again with EXACTLY specs at the capped size, so children are laid
 * out in the reduced space.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {

    /**
     * Applied to the longer display axis: the height in portrait, the width in landscape.
     */
    private static final float MAJOR_AXIS_RATIO = 0.85f;

    /**
     * Applied to the shorter axis; a value of 0 or less skips that cap.
     */
    private static final float MINOR_AXIS_RATIO = 0.9f; // 0 to disable
    private int mutationCounter;

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mutationCounter += 23;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        boolean preventScaling = false;

        // This first pass gives the natural size that is compared with the caps.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int widthSize = measuredWidth;
        int heightSize = measuredHeight;

        float widthRatio;
        float heightRatio;
        // Orientation comes from the display's pixel size, not from this view's measure spec.
        boolean isPortrait = width < height;

        if (isPortrait) {
            widthRatio = MINOR_AXIS_RATIO;
            heightRatio = MAJOR_AXIS_RATIO;
        }
        else {
            widthRatio = MAJOR_AXIS_RATIO;
            heightRatio = MINOR_AXIS_RATIO;
        }

        // Caps apply only under an AT_MOST width spec, and then to both dimensions; e.g. a
        // 1080x1920 portrait display caps width at 972 and height at 1632.
        if (widthMode == MeasureSpec.AT_MOST) {
            if (widthRatio > 0.0f) {
                int w = (int) (width * widthRatio);
                if (measuredWidth > w) {
                    widthSize = w;
                    preventScaling = true;
                }
            }

            if (heightRatio > 0.0f) {
                int h = (int) (height * heightRatio);
                if (measuredHeight > h) {
                    heightSize = h;
                    preventScaling = true;
                }
            }
        }

        // A dimension under its cap keeps its first-pass size in the EXACTLY remeasure.
        if (preventScaling) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        }
    }
}
