/*
 * Changes a round view's background at run time: fill and pressed fill, stroke, corner radii of the
 * GradientDrawable (RoundButtonDrawable) the view was built with. The short names are the forms the
 * callers use (a fill, d stroke width, h/i/j/k top-left/top-right/bottom-right/bottom-left radius).
 */
package com.welnotix.android.widget.common.RoundView;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The delegate keeps its own copy of every background value, and each apply writes all of them to
 * the drawable, so one setter call also re-applies the others.
 */
public class RoundViewDelegate {

    /**
     * This is the view whose background is edited. apply replaces any non-gradient background with
     * a new GradientDrawable.
     */
    private final View view;

    /** Fill colour; a Kotlin caller may assign it directly, the view applies it on its next draw. */
    public int mBackgroundColor;
    private int backgroundPressColor;
    /**
     * This flag is set by setBackgroundPressColor and is never cleared. From then on, the fill is
     * a pressed/default ColorStateList.
     */
    private boolean hasPressColor;
    private int strokeColor;
    private int pressStrokeColor;
    private boolean hasPressStrokeColor;
    /**
     * The width is stored in px. The setters take dp and convert with the display density; for
     * example, 1 dp at density 3 gives 3 px.
     */
    private float strokeWidthPx;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    private int statusBlurHeight;
    /**
     * This is the state() string taken at the last apply or readFrom. applyIfChanged compares the
     * current state against it.
     */
    private String applied;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        apply();
    }

    public void a(int color) {
        setBackgroundColor(color);
    }

    public int getBackgroundPressColor() {
        return backgroundPressColor;
    }

    public void setBackgroundPressColor(int color) {
        backgroundPressColor = color;
        hasPressColor = true;
        apply();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    public int getPressStrokeColor() {
        return pressStrokeColor;
    }

    /** Stroke colour while pressed. */
    public void setPressStrokeColor(int color) {
        pressStrokeColor = color;
        hasPressStrokeColor = true;
        apply();
    }

    public void setBorderColor(int color) {
        setStrokeColor(color);
    }

    /** Width in dp. */
    public void setStrokeWidth(float widthDp) {
        strokeWidthPx = widthDp * view.getResources().getDisplayMetrics().density;
        apply();
    }

    public void setStrokeWidthDp(int widthDp) {
        setStrokeWidth((float) widthDp);
    }

    public void d(int widthDp) {
        setStrokeWidth((float) widthDp);
    }

    /** All four corners, in dp. */
    public void setCornerRadius(int radiusDp) {
        // The value is truncated to whole px: 5 dp at density 2.75 is 13.75, stored as 13. The
        // per-corner setters, by contrast, take px directly.
        int px = (int) (radiusDp * view.getResources().getDisplayMetrics().density);
        topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = px;
        apply();
    }

    public int getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(int px) {
        topLeftRadius = px;
        apply();
    }

    public int getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(int px) {
        topRightRadius = px;
        apply();
    }

    public void setCornerRadiusTopLeft(int px) {
        setTopLeftRadius(px);
    }

    public void setCornerRadiusTopRight(int px) {
        setTopRightRadius(px);
    }

    public void setCornerRadiusBottomRight(int px) {
        bottomRightRadius = px;
        apply();
    }

    public void setCornerRadiusBottomLeft(int px) {
        bottomLeftRadius = px;
        apply();
    }

    public void h(int px) {
        setTopLeftRadius(px);
    }

    public void i(int px) {
        setTopRightRadius(px);
    }

    public void j(int px) {
        setCornerRadiusBottomRight(px);
    }

    public void k(int px) {
        setCornerRadiusBottomLeft(px);
    }

    public int getStatusBlurHeight() {
        return statusBlurHeight;
    }

    public void setStatusBlurHeight(int height) {
        // The value is only stored. It is not part of state(), and no apply follows.
        statusBlurHeight = height;
    }

    /** Takes the starting values from the view's attributes and the background built from them. */
    void readFrom(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                com.valmenix.yuanquan.R.styleable.RoundButton, defStyleAttr, 0);
        // Only the default colour of the border list is kept; any pressed-state colours in the
        // attribute are dropped.
        ColorStateList stroke = a.getColorStateList(com.valmenix.yuanquan.R.styleable.RoundButton_rb_borderColor);
        if (stroke != null) {
            strokeColor = stroke.getDefaultColor();
        }
        strokeWidthPx = a.getDimensionPixelSize(com.valmenix.yuanquan.R.styleable.RoundButton_rb_borderWidth, 0);
        a.recycle();
        // The fill and radii are read from the background the view already carries when readFrom
        // runs.
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable g = (GradientDrawable) background;
            ColorStateList fill = g.getColor();
            if (fill != null) {
                mBackgroundColor = fill.getDefaultColor();
            }
            float[] radii = null;
            try {
                radii = g.getCornerRadii();
            } catch (NullPointerException ignored) {
                // no per-corner radii set
            }
            // A per-corner array holds x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the even indices give one radius per corner.
            if (radii != null && radii.length == 8) {
                topLeftRadius = (int) radii[0];
                topRightRadius = (int) radii[2];
                bottomRightRadius = (int) radii[4];
                bottomLeftRadius = (int) radii[6];
            } else {
                // Otherwise the single radius is copied to all four corners.
                int r = (int) g.getCornerRadius();
                topLeftRadius = topRightRadius = bottomRightRadius = bottomLeftRadius = r;
            }
        }
        // Only the snapshot is recorded here, so the existing background is left untouched until a
        // value changes.
        applied = state();
    }

    private String state() {
        return mBackgroundColor + "/" + backgroundPressColor + "/" + hasPressColor + "/" + strokeColor + "/"
                + strokeWidthPx + "/" + topLeftRadius + "/" + topRightRadius + "/" + bottomRightRadius + "/"
                + bottomLeftRadius;
    }

    /** Called by the view before it draws: applies values assigned since the last apply. */
    void applyIfChanged() {
        // This is how a direct write to mBackgroundColor takes effect: the next draw finds that
        // the state differs and applies it.
        if (!state().equals(applied)) {
            apply();
        }
    }

    private void apply() {
        // The snapshot is taken first, so the draw triggered by invalidate below finds nothing
        // changed and does not apply again.
        applied = state();
        Drawable background = view.getBackground();
        GradientDrawable g;
        if (background instanceof GradientDrawable) {
            g = (GradientDrawable) background;
        } else {
            g = new GradientDrawable();
            view.setBackground(g);
        }
        if (g instanceof com.elvedor.android.widget.roundview.RoundButtonDrawable) {
            ((com.elvedor.android.widget.roundview.RoundButtonDrawable) g).setAutoCornerRadius(false);
        }
        if (hasPressColor) {
            // The pressed entry comes first because a ColorStateList uses the first matching state
            // set, and the empty set matches every state.
            g.setColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{backgroundPressColor, mBackgroundColor}));
        } else {
            g.setColor(mBackgroundColor);
        }
        if (hasPressStrokeColor) {
            // The width is rounded up to whole px, so 4.5 becomes 5; a width of 0 gives a
            // zero-width stroke.
            g.setStroke((int) Math.ceil(strokeWidthPx), new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{pressStrokeColor, strokeColor}));
        } else {
            g.setStroke((int) Math.ceil(strokeWidthPx), strokeColor);
        }
        // Each corner's radius is written as an equal x,y pair, in the same corner order as read
        // in readFrom.
        g.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        view.invalidate();
    }
}
