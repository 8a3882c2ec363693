/*
 * Stand-in for zhpan indicator's IndicatorOptions, under the one-letter setters callers use:
 * f slider (dot) width, b(float) slider height, a(int,int) normal/checked colours, b(int) style,
 * a(float) gap, d page count.
 */
package com.zhpan.indicator.option;

import android.graphics.Color;

public class IndicatorOptions {
    public static final int STYLE_CIRCLE = 0;
    public static final int STYLE_DASH = 2;
    public static final int STYLE_ROUND_RECT = 4;

    public int indicatorStyle = STYLE_CIRCLE;
    public int normalColor = Color.parseColor("#8C18171C");
    public int checkedColor = Color.parseColor("#8C6C6D72");
    public float sliderGap;
    public float sliderHeight;
    public float normalSliderWidth;
    public float checkedSliderWidth;
    public int pageSize;
    public int currentPosition;

    /** Slider width for normal and checked dots. */
    public IndicatorOptions f(float width) {
        normalSliderWidth = width;
        checkedSliderWidth = width;
        return this;
    }

    /** Slider height. */
    public IndicatorOptions b(float height) {
        sliderHeight = height;
        return this;
    }

    /** Normal and checked colours. */
    public IndicatorOptions a(int normal, int checked) {
        normalColor = normal;
        checkedColor = checked;
        return this;
    }

    /** Indicator style. */
    public IndicatorOptions b(int style) {
        indicatorStyle = style;
        return this;
    }

    /** Gap between dots. */
    public IndicatorOptions a(float gap) {
        sliderGap = gap;
        return this;
    }

    /** Page count. */
    public IndicatorOptions d(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
