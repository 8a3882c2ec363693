/*
 * Measures a frame layout so that its size keeps a fixed width-to-height ratio. One side is taken
 * from the parent's measure spec and the other is derived from it, and both are forced to exact
 * sizes before FrameLayout measures its children. The ratio and the driving side come from XML,
 * and the ratio can be replaced at runtime.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valmenix.yuanquan.R;

/**
 * 固定高宽比的{@link FrameLayout}
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {

    /**
     * 按宽度
     */
    private static final int MODE_WIDTH = 0;

    /**
     * 按高度
     */
    private static final int MODE_HEIGHT = 1;

    /**
     * 默认为1f
     */
    private static final float DEFAULT_ASPECT_RATIO = 1f;

    /**
     * 缩放比例
     */
    private float aspectRatio = DEFAULT_ASPECT_RATIO;

    /**
     * 模式，MODE_WIDTH or MODE_HEIGHT
     */
    private int orientation = MODE_WIDTH;

    public FixedAspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Index 1 picks the driving side and index 0 the ratio, defaulting to width and 1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        orientation = a.getInt(1, MODE_WIDTH);
        aspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();
        // Only this layout's own drawing is skipped; its children still draw.
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        // Only stores the value; it applies at the next measure pass, which this setter does not
        // request.
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less leaves measuring to FrameLayout unchanged and also keeps the
        // division below from using zero.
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
