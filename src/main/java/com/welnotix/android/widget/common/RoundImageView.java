/*
 * An ImageView drawn inside a rounded rectangle (radius from the RoundImageView attributes or
 * setRadius; a circle when asked), used for avatars and covers.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valmenix.yuanquan.R;

public class RoundImageView extends AppCompatImageView {

    private float radius;
    private boolean circle;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes give the starting radius and circle flag; the setters replace them later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        radius = a.getDimension(R.styleable.RoundImageView_riv_radius, 0f);
        circle = a.getBoolean(R.styleable.RoundImageView_riv_circle, false);
        a.recycle();
    }

    /** Corner radius in px. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    private int borderWidth;
    private android.content.res.ColorStateList borderColor;
    private final android.graphics.Paint borderPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    /** Width in px of the ring drawn along the rounded edge; 0 draws none. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(android.content.res.ColorStateList borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    private void drawBorder(Canvas canvas, float r) {
        // Nothing is drawn unless the width is positive and a colour is set; setting the width
        // alone is not enough.
        if (borderWidth <= 0 || borderColor == null) {
            return;
        }
        borderPaint.setStyle(android.graphics.Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The colour follows the view's current drawable state, falling back to the list's default
        // colour when no state matches.
        borderPaint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
        // The stroke is centred on its path, so the rect is inset by half the width, and the
        // radius shrinks by the same amount, clamped at 0.
        float half = borderWidth / 2f;
        canvas.drawRoundRect(new android.graphics.RectF(half, half, getWidth() - half, getHeight() - half),
                Math.max(0, r - half), Math.max(0, r - half), borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This early return also skips drawBorder, so a plain square view never gets a border.
        if (radius <= 0f && !circle) {
            super.onDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        // A circle uses half the shorter side; for example, a 300x200 view gives 100.
        float r = circle ? Math.min(getWidth(), getHeight()) / 2f : radius;
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // The canvas is restored before the ring is drawn, so the clip path does not cut the ring.
        canvas.restoreToCount(save);
        drawBorder(canvas, r);
    }
}
