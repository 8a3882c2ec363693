/*
 * Animates a bright point running clockwise around the view's border, leaving a fading trail of
 * points, while star bitmaps appear at random spots, grow, rotate, hold and shrink away. Each
 * onDraw that has window focus calls drawShimmer. drawShimmer draws the head, then the trail and
 * the stars, advances the frame counters and the position, and schedules the next invalidate after
 * FRAME_DELAY_MS, so the animation keeps itself running. Losing focus makes onDraw return before
 * scheduling, which ends the chain; regaining focus restarts it after one second. Sizes come from
 * onMeasure, and the Path and Star lists persist between frames.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.faceunity.R;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class ShimmerBorderView extends View {

    // stroke width to display shimmer
    private static final int STROKE_WIDTH = DisplayUtils.toAutoSizePixels(4);
    // offset to upgrade shimmer position
    private static final int SHIMMER_STEP = DisplayUtils.toAutoSizePixels(2);
    // duration between two frames, refresh shimmer when needed
    private static final int FRAME_DELAY_MS = 20;
    // draw a new star every certain frames
    private static final int STAR_SPAWN_INTERVAL = 15;
    // add trail circle every certain frames
    private static final int PATH_SPAWN_INTERVAL = 1;

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * When false, the head and trail points are skipped but stars are still drawn.
     */
    private boolean drawPoints = true;

    // absolute value for shimmer position based on actual view dimensions
    private int shimmerPosition;
    /**
     * Cycles from 0 to PATH_SPAWN_INTERVAL minus 1; with an interval of 1 it is always 0, so a
     * trail point is added every frame.
     */
    private int pathSpawnTick;
    /**
     * Cycles from 0 to 14 because STAR_SPAWN_INTERVAL is 15; drawStars spawns a star on every tick
     * up to starSpawnLimit.
     */
    private int starSpawnTick;

    private List<Path> paths = new ArrayList<Path>();
    private List<Star> stars = new ArrayList<Star>();
    private Bitmap starBitmap;
    private Matrix starMatrix;
    /**
     * Highest starSpawnTick that still spawns a star, set by setShimmerBorderStyle. The default of
     * 0 gives one star per 15 frames; a limit of 2 gives three stars per 15 frames, on ticks 0, 1
     * and 2.
     */
    private int starSpawnLimit;

    public ShimmerBorderView(Context context) {
        super(context);
        initPaint(context);
    }

    public ShimmerBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * Sets the stroke width to 0, which Android draws as a one-pixel hairline, so head and trail
     * points shrink from STROKE_WIDTH squares; starRate becomes the star spawn limit.
     */
    public void setShimmerBorderStyle(int starRate) {
        paint.setStrokeWidth(0);
        this.starSpawnLimit = starRate;
    }

    public void setDrawPoint(boolean drawPoints) {
        this.drawPoints = drawPoints;
    }

    /**
     * Initialize global used data
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStyle(Paint.Style.FILL);
        starMatrix = new Matrix();

        // If decoding runs out of memory, the cache is cleared, garbage collection is requested
        // and starBitmap is left unset.
        try {
            starBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), com.valmenix.yuanquan.R.drawable.splash_star);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Cache.clearAll();
            System.gc();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for drawShimmer's border math; the position wraps on the perimeter 2 × (width +
        // height).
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

        // Restarts the frame chain one second after focus returns, because onDraw stopped
        // scheduling frames while the window was unfocused.
        if (hasWindowFocus) {
            postInvalidateDelayed(1000);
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

        drawShimmer(canvas);
    }

    private void drawShimmer(Canvas canvas) {
        /*
         * Calculate shimmer position that relative to the border
         */
        int headX = 0;
        int headY = 0;

        // Maps the linear position onto the border clockwise: the top edge left to right, the
        // right edge downward, the bottom edge right to left, then the left edge upward. With
        // width 100 and height 50 the perimeter is 300; position 120 gives (100, 20), 200 gives
        // (50, 50) and 280 gives (0, 20).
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
        // The head is drawn at the alpha of 255 set just above, because trail and star drawing
        // leave the paint at their own alpha.
        if (drawPoints) {
            canvas.drawPoint(headX, headY, this.paint);
        }

        /*
         * Draw trail
         */
        drawTrail(canvas, headX, headY);

        /*
         * Draw star
         */
        drawStars(canvas);

        // The counters advance only after the trail and stars are drawn, so drawTrail and
        // drawStars test the values from before this frame's increment.
        pathSpawnTick = ++pathSpawnTick % PATH_SPAWN_INTERVAL;
        starSpawnTick = ++starSpawnTick % STAR_SPAWN_INTERVAL;

        /*
         * Calculate next frame
         */
        shimmerPosition += SHIMMER_STEP;
        // Wraps the position back to the start of the top edge after a full lap.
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
        // A new point is recorded at the head's current position; then every point, including the
        // new one, fades before it is drawn.
        if (pathSpawnTick == 0) {
            paths.add(new Path(headX, headY));
        }

        Iterator<Path> pathItr = paths.iterator();
        while (pathItr.hasNext()) {
            Path path = pathItr.next();
            path.fade();

            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list. With a fade of 0.03 per frame, a point lasts about 34 frames.
            if (path.alpha <= 0) {
                pathItr.remove();
                continue;
            }

            // Opacity scales with the remaining alpha; for example, 0.5 gives 127.
            paint.setAlpha((int) (255 * path.alpha));

            if (drawPoints) {
                c.drawPoint(path.posX, path.posY, this.paint);
            }
        }
    }

    /**
     * Draw stars scattered over the view
     */
    private void drawStars(Canvas c) {
        if (starBitmap == null) {
            return;
        }
        /*
         * Draw star
         */
        if (starSpawnTick <= starSpawnLimit) {
            // The spawn area is the view shrunk by the bitmap's size, so an unscaled, unrotated
            // star starts fully inside the view.
            stars.add(new Star(viewWidth - starBitmap.getWidth(), viewHeight - starBitmap.getHeight()));
        }

        Iterator<Star> starItr = stars.iterator();
        while (starItr.hasNext()) {
            Star star = starItr.next();
            star.advance();

            // A star is removed once it has shrunk to 0 or below; its alpha follows its scale, so
            // it fades as it shrinks.
            if (star.scale <= 0) {
                starItr.remove();
                continue;
            }

            paint.setAlpha((int) (255 * star.scale));

            starMatrix.reset();
            // Rotation and scale both pivot on the bitmap's centre before the translate, so the
            // star turns and grows in place around its spot.
            starMatrix.postRotate(star.rotation, starBitmap.getWidth() / 2, starBitmap.getHeight() / 2);
            starMatrix.postScale(star.scale, star.scale, starBitmap.getWidth() / 2, starBitmap.getHeight() / 2);
            starMatrix.postTranslate(star.posX, star.posY);
            c.drawBitmap(starBitmap, starMatrix, paint);
        }
    }

    /**
     * Stores circle data
     *
     * @see Star
     */
    private class Path {
        float posX, posY;
        float alpha = 1;
        float fadeStep = 0.03f;
        private int ticks;

        public Path(float x, float y) {
            this.posX = x;
            this.posY = y;
        }

        private void fade() {
            ++ticks;
            alpha -= fadeStep;
        }
    }

    /**
     * Stores star bitmap data
     *
     * @see Path
     */
    private class Star {
        /**
         * Number of frames a star holds at full size before it starts shrinking.
         */
        static final int MAX_HOLD_FRAMES = 50;
        float posX, posY;
        float rotation;
        /**
         * Starts almost invisible; advance grows it by scaleStep each frame.
         */
        float scale = 0.01f;
        float scaleStep = 0.03f;
        boolean growing = true;
        int holdCount = 0;
        int direction = 1;

        /**
         * Picks a uniform random position within 0..viewwidth by 0..viewheight and a random spin
         * direction of +1 or -1.
         */
        public Star(int viewwidth, int viewheight) {
            Random rd = new Random();
            float xScale = rd.nextFloat();
            float yScale = rd.nextFloat();
            posX = xScale * viewwidth;
            posY = yScale * viewheight;
            rotation = 0;
            direction = rd.nextBoolean() ? 1 : -1;
        }

        private int animTicks;

        /**
         * On every call, rotation moves 0.9 degrees in the chosen direction. While the star is
         * growing, scale climbs by 0.03 per call and is capped at 1, which takes about 33 calls.
         * It then holds for MAX_HOLD_FRAMES calls, and afterwards falls by 0.03 per call until
         * drawStars removes it at 0 or below.
         */
        private void advance() {
            ++animTicks;
            rotation += direction * 30 * scaleStep;
            if (scale >= 1 && growing) {
                holdCount++;
                if (holdCount >= MAX_HOLD_FRAMES) {
                    growing = false;
                }
            } else {
                if (growing) {
                    scale += scaleStep;
                } else {
                    scale -= scaleStep;
                }
                scale = Math.min(scale, 1);
            }
        }
    }
}
