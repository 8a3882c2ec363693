// Wraps a GradientDrawable and sets its fill colour and corner radius (the stroke colour follows the fill).
package com.welnotix.android.widget.live.bottom.combo;

import android.graphics.drawable.GradientDrawable;

public class StrokeGradientDrawable {
    private final GradientDrawable gradientDrawable;
    private int color;
    private float cornerRadius;

    public StrokeGradientDrawable(GradientDrawable gradientDrawable) {
        this.gradientDrawable = gradientDrawable;
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public void setColor(int color) {
        this.color = color;
        gradientDrawable.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        gradientDrawable.setCornerRadius(cornerRadius);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
