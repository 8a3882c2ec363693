/* Stand-in for zhpan indicator's base indicator view: keeps the options and the current page, and sizes itself to the dots. */
package com.zhpan.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zhpan.indicator.option.IndicatorOptions;

public abstract class BaseIndicatorView extends View implements IIndicator {
    protected IndicatorOptions options = new IndicatorOptions();

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        options.normalSliderWidth = 8 * dp;
        options.checkedSliderWidth = 8 * dp;
        options.sliderHeight = 8 * dp;
        options.sliderGap = 8 * dp;
    }

    public IndicatorOptions getIndicatorOptions() {
        return options;
    }

    @Override
    public void setIndicatorOptions(IndicatorOptions options) {
        this.options = options;
    }

    public int getPageSize() {
        return options.pageSize;
    }

    public void setPageSize(int pageSize) {
        options.pageSize = pageSize;
    }

    public int getCurrentPosition() {
        return options.currentPosition;
    }

    @Override
    public void a() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        options.currentPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    protected float sliderHeight() {
        return options.sliderHeight > 0 ? options.sliderHeight : Math.max(options.normalSliderWidth, options.checkedSliderWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = options.pageSize;
        float w = n <= 0 ? 0 : (n - 1) * (options.normalSliderWidth + options.sliderGap) + options.checkedSliderWidth;
        setMeasuredDimension(resolveSize((int) Math.ceil(w) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(sliderHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }
}
