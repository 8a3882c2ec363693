/*
 * Stand-in for zhpan BannerViewPager's DrawableIndicator, under the one-letter setters callers use:
 * a(normalRes, checkedRes) the dot drawables, a(w, h, checkedW, checkedH) their sizes, a(gap) the gap.
 */
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;

public class DrawableIndicator extends BaseIndicatorView {
    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;

    public DrawableIndicator(Context context) {
        this(context, null);
    }

    public DrawableIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Dot drawables for normal and checked pages. */
    public DrawableIndicator a(int normalRes, int checkedRes) {
        normalDrawable = getContext().getResources().getDrawable(normalRes);
        checkedDrawable = getContext().getResources().getDrawable(checkedRes);
        if (normalWidth == 0) {
            normalWidth = Math.max(0, normalDrawable.getIntrinsicWidth());
            normalHeight = Math.max(0, normalDrawable.getIntrinsicHeight());
            checkedWidth = Math.max(0, checkedDrawable.getIntrinsicWidth());
            checkedHeight = Math.max(0, checkedDrawable.getIntrinsicHeight());
            applySizes();
        }
        invalidate();
        return this;
    }

    /** Dot sizes: normal width and height, checked width and height. */
    public DrawableIndicator a(int normalW, int normalH, int checkedW, int checkedH) {
        normalWidth = normalW;
        normalHeight = normalH;
        checkedWidth = checkedW;
        checkedHeight = checkedH;
        applySizes();
        requestLayout();
        return this;
    }

    /** Gap between dots. */
    public DrawableIndicator a(int gap) {
        options.sliderGap = gap;
        requestLayout();
        return this;
    }

    private void applySizes() {
        options.normalSliderWidth = normalWidth;
        options.checkedSliderWidth = checkedWidth;
        options.sliderHeight = Math.max(normalHeight, checkedHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = options.pageSize;
        if (n <= 1 || normalDrawable == null || checkedDrawable == null) {
            return;
        }
        int x = getPaddingLeft();
        int top = getPaddingTop();
        int rowH = (int) sliderHeight();
        for (int i = 0; i < n; i++) {
            boolean checked = i == options.currentPosition;
            Drawable d = checked ? checkedDrawable : normalDrawable;
            int w = checked ? checkedWidth : normalWidth;
            int h = checked ? checkedHeight : normalHeight;
            int y = top + (rowH - h) / 2;
            d.setBounds(x, y, x + w, y + h);
            d.draw(canvas);
            x += w + (int) options.sliderGap;
        }
    }
}
