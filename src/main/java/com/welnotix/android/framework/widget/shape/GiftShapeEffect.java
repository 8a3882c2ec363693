/*
 * Scaling gift effect for GiftShapeAnimationView: the gift bitmap rises from the bottom to the middle
 * of the view while it grows, shows "xN" beside it, and fades out over the last frames.
 */
package com.welnotix.android.framework.widget.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * setWidth must come before setup, because setup reads width to place the start and target points;
 * with width still 0 the gift starts and ends at (0, 0).
 */
public class GiftShapeEffect {
    private static final int DURATION_FRAMES = 30;
    private static final int FADE_FRAMES = 8;
    private final Shape shape = new Shape();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int startFrame;
    private int count;
    private int width;
    private float density = 1f;

    public void setup(Context context, int startFrame, int count, Bitmap bitmap) {
        this.startFrame = startFrame;
        this.count = count;
        this.bitmap = bitmap;
        if (context != null) {
            // Without a context, density stays 1 and all sizes are in raw pixels.
            density = context.getResources().getDisplayMetrics().density;
        }
        textPaint.setColor(Color.YELLOW);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(24 * density);
        // The gift starts at the horizontal center; width is also used as the vertical start, so
        // the bottom is assumed to be at y = width.
        shape.posX = shape.maxX = width / 2f;
        shape.posY = width;
        shape.maxY = width / 2f;
        shape.velX = 0f;
        // The distance to the middle is split over half the duration: width 400 gives posY 400,
        // maxY 200 and velY -200/15 ≈ -13.3.
        shape.velY = -(shape.posY - shape.maxY) / (DURATION_FRAMES / 2f);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getDurationFrames() {
        return DURATION_FRAMES;
    }

    public void draw(Canvas canvas, int currentFrame) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Frames played since this effect began; this drives size and fade, while position moves
        // once per draw call.
        int played = currentFrame - startFrame;
        shape.update();
        // The gift grows over the first 15 frames, then keeps its size: played 6 gives progress
        // 0.4 and size (40 + 24) = 64 dp.
        float progress = Math.min(1f, played / (DURATION_FRAMES / 2f));
        float size = (40 + 60 * progress) * density;
        int alpha = 255;
        // The fade covers the last 8 frames in integer steps: played 26 gives 255 * 4 / 8 = 127.
        // From played 30 on, the value is 0 or below, and the Math.max clamps it to 0.
        if (played > DURATION_FRAMES - FADE_FRAMES) {
            alpha = Math.max(0, 255 * (DURATION_FRAMES - played) / FADE_FRAMES);
        }
        paint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        // The box is centered on the current position, so growing does not shift the center.
        RectF dst = new RectF(shape.posX - size / 2, shape.posY - size / 2, shape.posX + size / 2, shape.posY + size / 2);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dst, paint);
        // The count is drawn 4 dp right of the bitmap, with its baseline at the bitmap's vertical
        // center.
        canvas.drawText("x" + count, dst.right + 4 * density, dst.centerY(), textPaint);
    }
}
