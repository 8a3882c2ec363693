/*
 * Wraps a GradientDrawable and keeps its fill colour, stroke and corner radius, so the combo and
 * sound panels can build rounded backgrounds and read the colour back.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.graphics.drawable.GradientDrawable;

public class StrokeGradientDrawable {
    private final GradientDrawable gradientDrawable;
    private int color;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;

    public StrokeGradientDrawable(GradientDrawable gradientDrawable) {
        this.gradientDrawable = gradientDrawable;
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        gradientDrawable.setColor(color);
    }

    public void setStroke(int strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        gradientDrawable.setStroke(strokeWidth, strokeColor);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        gradientDrawable.setCornerRadius(cornerRadius);
    }
}
