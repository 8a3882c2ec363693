/*
 * Draws its text run with a two-colour linear gradient that runs across the measured width or down
 * the font height, depending on gradientMode. getSize measures the run and copies the paint's own
 * font metrics, so the line height stays the same. It also stores textWidth, which draw uses as
 * the length of a horizontal gradient, so getSize must run first.
 */
package com.welnotix.android.widget.common.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class LinearGradientFontSpan extends ReplacementSpan {
    public static int MODE_WIDTH = 1;
    public static int MODE_HEIGHT = 2;
    private int textWidth;
    private int startColor;
    private int endColor;
    private int gradientMode = MODE_WIDTH;

    public LinearGradientFontSpan(int startColor, int endColor, int mode) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradientMode = mode;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if (fontMetricsInt != null) {
            fontMetricsInt.top = fm.top;
            fontMetricsInt.ascent = fm.ascent;
            fontMetricsInt.descent = fm.descent;
            fontMetricsInt.bottom = fm.bottom;
        }
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Shader mShader = null;
        // Any mode value other than MODE_WIDTH, including an unknown one, produces a vertical
        // gradient.
        if (gradientMode == MODE_WIDTH) {
            // The gradient runs from the span's x; REPEAT tiling makes
            // it restart every textWidth pixels past that point.
            mShader = new LinearGradient(x, 0, x + textWidth, 0, startColor, endColor, Shader.TileMode.REPEAT);
        } else {
            // The vertical gradient's length is the font's ascent-to-descent height, measured from
            // the line top.
            mShader = new LinearGradient(0, top, 0, top + paint.descent() - paint.ascent(), startColor, endColor, Shader.TileMode.REPEAT);
        }
        paint.setShader(mShader);
        canvas.drawText(text, start, end, x, y, paint);
    }

}
