/*
 * ImageView with rounded corners (or a circle) and an optional border, used for avatars and
 * gift pictures.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The setters only store a value and invalidate. All the shaping happens in onDraw, so the setters
 * can be called in any order and give the same picture.
 */
public class NiceImageView extends AppCompatImageView {

    /**
     * This radius is used only when circle is false. A value of 0 or less skips the clip.
     */
    private int cornerRadius;
    private boolean circle;
    private int borderWidth;
    private int borderColor;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Corner radius in px. */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void isCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /** Border width in px. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // In circle mode the radius is half the shorter side. For example, a 200x120 view gives
        // 60, so a non-square view is drawn as a stadium shape rather than a circle.
        float r = circle ? Math.min(getWidth(), getHeight()) / 2f : cornerRadius;
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        int save = canvas.save();
        // With a zero radius the image draws unclipped, but a border is still drawn, with square
        // corners.
        if (r > 0) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        // The canvas is restored before the border is drawn, so the clip does not cut off the
        // outer half of the stroke.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the rect is inset by half the width. For
            // example, borderWidth 4 on a 100x100 view strokes the rect 2..98 with radius r-2, and
            // the ring covers exactly the outer 4 px. Math.max(0, …) keeps the radius from going
            // negative.
            float half = borderWidth / 2f;
            // This shrinks the shared rect. onDraw sets it again at its start, so the inset does
            // not carry into the next frame.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, Math.max(0, r - half), Math.max(0, r - half), borderPaint);
        }
    }
}
