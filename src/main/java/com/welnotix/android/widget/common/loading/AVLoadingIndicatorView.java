/*
 * A custom view that draws a PlaneBumpIndicator bitmap and drives the indicator's animators
 * through the view lifecycle. A new indicator is created on every attach, its animators are built
 * on the first layout, and visibility changes and detach then start, end or cancel them. Drawing
 * is handed to the indicator along with a filled, anti-aliased paint. Measuring reserves the
 * bitmap size plus the bump offset, so the moving bitmap stays inside the view.
 */
package com.welnotix.android.widget.common.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 飞机提示视图
 */
public class AVLoadingIndicatorView extends View {

    private Paint paint;
    private BaseIndicatorController indicator;
    private int color;
    private boolean hasLaidOut;

    public static final int DEFAULT_SIZE = 80;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        initPaint(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(attrs, defStyle);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPaint(attrs, defStyle);
    }

    private void initPaint(AttributeSet attrs, int defStyle) {

        // attrs and defStyle are accepted but never read; the colour is fixed.
        color = 0xFF0000FF;//blue

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void initIndicator() {
        // Called from onAttachedToWindow, so each attach replaces the indicator and decodes its
        // bitmap again. The weak target reference lets the indicator invalidate this view without
        // keeping it alive.
        indicator = new PlaneBumpIndicator(getContext().getResources());
        indicator.setTarget(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height leaves room for the bump offset below the bitmap
        int _w = measureDimension(PlaneBumpIndicator.WIDTH_PX, widthMeasureSpec);
        // The desired height is HEIGHT_PX + BUMP_PX, so a bitmap shifted down by the full bump is
        // not clipped at the bottom.
        int _h = measureDimension(PlaneBumpIndicator.HEIGHT_PX + PlaneBumpIndicator.BUMP_PX, heightMeasureSpec);
        setMeasuredDimension(_w, _h);
    }

    private int measureDimension(int dimension, int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the parent size, and AT_MOST caps the desired size: a desired 200 under
        // AT_MOST 150 gives 150. UNSPECIFIED returns the desired size unchanged.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(dimension, size);
        } else {
            result = dimension;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Animators are created only on the first layout, when the view has a size; later layouts
        // skip this step.
        if (!hasLaidOut) {
            hasLaidOut = true;
            setupAnimators();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Repeated calls with the same visibility do nothing, so START or END is applied only on a
        // real change.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                if (indicator != null) {
                    indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.END);
                }
            } else {
                if (indicator != null) {
                    indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.START);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initIndicator();
        // START is applied here only once a layout has happened.
        if (hasLaidOut) {
            setupAnimators();
            if (indicator != null) {
                indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.START);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator != null) {
            // The animators are cancelled before release recycles the bitmap.
            indicator.applyAnimStatus(BaseIndicatorController.AnimStatus.CANCEL);
            indicator.release();
        }
    }

    /**
     * Relies on the indicator created in onAttachedToWindow.
     */
    void drawIndicator(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    void setupAnimators() {
        indicator.initAnimators();
    }

}
