/*
 * Draws a burst of ten copies of a gift bitmap flying up a surface. attachSurface builds the
 * random paths once and starts a one-second animator that advances a shared distance. A frame loop
 * calls drawFlyFrame with its frame counter, and each call draws the bitmap at that distance along
 * every path, fading it out over the last frames of its life. stop ends the animator on the UI
 * thread and asks the owning GiftShapeAnimationView to stop drawing.
 */
package com.welnotix.android.widget.live.gift;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welnotix.android.framework.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.Random;

/**
 * 送礼飞图标
 */
public class GiftFlyShape {

    /**
     * A burst is drawn for 40 frames counted from startFrame, and the last 20 of those frames fade
     * out.
     */
    private static final int LIFE_FRAMES = 40;
    private static final int FADE_FRAMES = 20;
    private SurfaceHolder surfaceHolder;
    private float animatedDistance = 0;
    private Paint paint = new Paint();
    private Bitmap bitmap = null;
    private Path[] paths;
    private PathMeasure[] pathMeasures;
    private float[] position;
    private ValueAnimator flyAnimator;
    private final int count = 10;
    private Random random = new Random();
    /**
     * Never changed here, so playFrames equals the frame counter passed in.
     */
    private int startFrame = 0;
    private View shapeView;

    public GiftFlyShape(SurfaceView shaperView) {
        this.shapeView = shaperView;
    }

    public int getLifeFrames() {
        return LIFE_FRAMES;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        showShapeView();
    }

    public void attachSurface(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // Restarts the distance for a new attachment; the animator starts only when a holder is
        // given.
        animatedDistance = 0;
        initPaths(DisplayUtils.getScreenWidth());
        if (this.surfaceHolder != null) {
            startFlyAnimation();
        }
    }

    public void drawFlyFrame(Canvas canvas, int currentFrame) {
        int playFrames = currentFrame - startFrame;

        if (bitmap == null || playFrames >= getLifeFrames()) {
            return;
        }
        paint.reset();
        // Alpha stays full until 20 frames remain, then falls linearly. At frame 10, min(20, 30)
        // gives 255; at frame 30, min(20, 10) gives 2550 / 20 = 127.5, stored as 127. From frame
        // 40 on, nothing is drawn.
        int alpha = (int) (255 * Math.min(FADE_FRAMES, getLifeFrames() - playFrames) / (FADE_FRAMES * 1.0f));
        paint.setAlpha(alpha);

        for (PathMeasure pathMeasure : pathMeasures) {
            // The distance comes from the central path in startFlyAnimation, plus 50. PathMeasure
            // pins it to each path's own length, so a shorter path holds its bitmap at its top
            // end.
            pathMeasure.getPosTan(animatedDistance + 50, position, null);
            // The bitmap is centered horizontally on the path point, with its top edge at the
            // point.
            canvas.drawBitmap(bitmap, position[0] - bitmap.getWidth() / 2, position[1], paint);
        }

    }

    private void showShapeView() {
        if (shapeView.getVisibility() != View.VISIBLE)
            shapeView.setVisibility(View.VISIBLE);
    }

    private void startFlyAnimation() {
        Path path = new Path();
        int halfWidth = DisplayUtils.getScreenWidth() / 2;
        float startPointX = halfWidth;
        path.moveTo(startPointX, shapeView.getBottom());
        // Used only to size the animation: the path runs from the bottom center, bends toward (a
        // quarter of the width, 200) and ends at the top center.
        path.quadTo(halfWidth / 2, 200, startPointX, 0);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        flyAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        flyAnimator.setInterpolator(new LinearInterpolator());
        flyAnimator.setDuration(1000);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedDistance = (float) animation.getAnimatedValue();
            }
        });
        flyAnimator.start();
    }

    private void initPaths(int totalLength) {
        // Built only on the first attachment; later attachments reuse the same random paths.
        if (paths == null && pathMeasures == null) {
            paths = new Path[count];
            pathMeasures = new PathMeasure[count];
            final int half = DisplayUtils.getScreenWidth() / 2;

            for (int i = 0; i < paths.length; i++) {
                Path path = new Path();
                // Each path starts at a random x across the given width at the view's bottom and
                // ends at a random x at y 0. Even paths bend toward a quarter of the screen width,
                // odd ones toward three quarters.
                float startPointX = random.nextFloat() * totalLength;
                path.moveTo(startPointX, shapeView.getBottom());

                if (i % 2 == 0) {
                    path.quadTo(half / 2, 200,
                            random.nextFloat() * totalLength, 0);
                } else {
                    path.quadTo(half / 2 + half, 200,
                            random.nextFloat() * totalLength, 0);
                }
                paths[i] = path;
                pathMeasures[i] = new PathMeasure(path, false);
            }
            position = new float[2];
        }
    }

    public void cancelAnimation() {
        if (flyAnimator != null) {
            // end() jumps the animator to its final value, which leaves animatedDistance at the
            // full length.
            flyAnimator.end();
            flyAnimator = null;
        }
    }

    public int getStartFrame() {
        return startFrame;
    }

    /**
     * The animator is ended on the UI thread. The casts require the view's context to be an
     * Activity and the view itself to be a GiftShapeAnimationView.
     */
    public void stop() {
        ((Activity)shapeView.getContext()).runOnUiThread(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                if (flyAnimator != null) {
                    flyAnimator.end();
                    flyAnimator = null;
                }
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        });
        ((GiftShapeAnimationView) shapeView).stopDrawing();
    }
}
