/*
 * RelativeLayout drawn as a rounded bubble with a small arrow at its bottom centre (tips and
 * pop-ups that point at a button); children sit above the arrow.
 */
package com.welnotix.android.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The view draws its own background path in onDraw, under its children.
 */
public class SharpRelativeLayout extends RelativeLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * ARGB colour that fills both the rounded rectangle and the arrow.
     */
    private int bgColor = 0xE6000000;

    public SharpRelativeLayout(Context context) {
        this(context, null);
    }

    public SharpRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw unless this flag is cleared, and without it the bubble would
        // not be drawn.
        setWillNotDraw(false);
        int arrow = arrowSize();
        // The bottom padding grows once, at construction, by the arrow height, so children stay
        // inside the rounded part.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrow);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    private int arrowSize() {
        // This is 6 dp in pixels; at density 2 it is 12 px.
        return (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int arrow = arrowSize();
        float w = getWidth();
        // The rounded part ends one arrow height above the bottom. The triangle's base is 2 ×
        // arrow wide and centred, and its tip is at the view's bottom edge. For example, with
        // width 200 and arrow 12, the base runs from x 88 to 112 and the tip is at (100,
        // getHeight()).
        float h = getHeight() - arrow;
        float r = 8 * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
        path.moveTo(w / 2 - arrow, h);
        path.lineTo(w / 2, h + arrow);
        path.lineTo(w / 2 + arrow, h);
        path.close();
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
        // The children's own drawing runs after the path, so they sit on top of the bubble.
        super.onDraw(canvas);
    }
}
