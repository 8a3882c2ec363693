/*
 * Runs a point clockwise around the view's border, one SHIMMER_STEP per FRAME_DELAY_MS, and leaves
 * every visited position drawn, so the outline fills in behind it. Each focused onDraw with
 * animating set calls drawShimmer. drawShimmer draws the head and the stored trail, advances the
 * position and schedules the next frame, so the animation keeps itself going. setAnimating(false)
 * or loss of window focus stops the chain, because drawShimmer is skipped. Calling
 * setAnimating(true) after a stop, or regaining focus, restarts it.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.framework.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShimmerBorderViewT extends View {

    // stroke width to display shimmer
    private static final int STROKE_WIDTH = DisplayUtils.toAutoSizePixels(2);
    // offset to upgrade shimmer position
    private static final int SHIMMER_STEP = DisplayUtils.toAutoSizePixels(2);
    // duration between two frames, refresh shimmer when needed
    private static final int FRAME_DELAY_MS = 136;

    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    // absolute value for shimmer position based on actual view dimensions
    private int shimmerPosition;

    /**
     * Starts true, so the chain begins as soon as the view gets focus; only setAnimating changes
     * it.
     */
    private boolean animating = true;

    private List<Path> paths = new ArrayList<Path>();

    public ShimmerBorderViewT(Context context) {
        super(context);
        initPaint(context);
    }

    public ShimmerBorderViewT(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * Initialize global used data
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(Color.parseColor("#FF5067"));
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            // Schedules a frame right away when focus is gained, because onDraw stopped
            // rescheduling while the window was unfocused.
            postInvalidateDelayed(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * Avoid background shimmer rendering while dismissing or paused
         */
        if (!hasWindowFocus()) {
            return;
        }

        if (animating) {
            drawShimmer(canvas);
        }
    }

    public void setAnimating(boolean animating) {
        // Only a change from false to true restarts the frame chain; calling with true while
        // already animating schedules nothing extra. Turning animation off resets the head to the
        // border's start and discards the trail, so the next run draws from scratch.
        if (!this.animating && animating) {
            this.animating = animating;
            postInvalidateDelayed(0);
        } else if (!animating) {
            this.animating = animating;
            shimmerPosition = 0;
            if (paths != null) {
                paths.clear();
            }
        }

    }

    private void drawShimmer(Canvas canvas) {
        /*
         * Calculate shimmer position that relative to the border
         */
        int headX = 0;
        int headY = 0;

        // Same clockwise mapping as ShimmerBorderView; with width 100 and height 50, position 120
        // is (100, 20) on the right edge.
        if (shimmerPosition < viewWidth) {
            headY = 0;
            headX = shimmerPosition;
        } else if (shimmerPosition < viewWidth + viewHeight) {
            headX = viewWidth;
            headY = shimmerPosition - viewWidth;

        } else if (shimmerPosition < viewWidth * 2 + viewHeight) {
            headY = viewHeight;
            headX = viewWidth * 2 + viewHeight - shimmerPosition;
        } else {
            headX = 0;
            headY = (viewWidth + viewHeight) * 2 - shimmerPosition;
        }

        /*
         * Draw square
         */
        this.paint.setAlpha(255);
        canvas.drawPoint(headX, headY, this.paint);

        /*
         * Draw trail
         */
        drawTrail(canvas, headX, headY);
        /*
         * Calculate next frame
         */
        shimmerPosition += SHIMMER_STEP;
        // Wraps after a full lap of 2 × (width + height); because the trail keeps every point,
        // later laps redraw over the existing outline.
        shimmerPosition %= ((viewWidth + viewHeight) * 2);

        /*
         * Calls for refresh after certain delay
         */
        postInvalidateDelayed(FRAME_DELAY_MS);
    }


    /**
     * Draw circle behind the shimmer
     */
    private void drawTrail(Canvas c, float headX, float headY) {
        // Every frame appends the head position and redraws all stored points at the full alpha
        // set in drawShimmer. Nothing is removed here, so the list grows by one point per frame
        // until setAnimating(false) clears it.
        paths.add(new Path(headX, headY));
        Iterator<Path> pathItr = paths.iterator();
        while (pathItr.hasNext()) {
            Path path = pathItr.next();
            c.drawPoint(path.posX, path.posY, this.paint);
        }
    }

    /**
     * Stores circle data
     */
    private class Path {
        float posX, posY;

        public Path(float x, float y) {
            this.posX = x;
            this.posY = y;
        }
    }
}
