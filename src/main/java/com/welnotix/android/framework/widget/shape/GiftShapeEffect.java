/*
 * The scaling gift effect GiftShapeAnimationView draws frame by frame: from setup's start frame the
 * gift bitmap grows from nothing to its full size in the middle of a view of the given width,
 * holds, then fades out; a count above 1 is written under it as "xN".
 */
package com.welnotix.android.framework.widget.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class GiftShapeEffect {

    private static final int GROW_FRAMES = 15;
    private static final int HOLD_FRAMES = 30;
    private static final int FADE_FRAMES = 15;

    private int startFrame;
    private int count;
    private Bitmap bitmap;
    private int width;
    private float density = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setup(Context context, int startFrame, int count, Bitmap bitmap) {
        this.startFrame = startFrame;
        this.count = count;
        this.bitmap = bitmap;
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.parseColor("#FFFFDE33"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStartFrame() {
        return startFrame;
    }

    public int getDurationFrames() {
        return GROW_FRAMES + HOLD_FRAMES + FADE_FRAMES;
    }

    public void draw(Canvas canvas, int frameCount) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int frame = frameCount - startFrame;
        if (frame < 0 || frame >= getDurationFrames()) {
            return;
        }
        float scale = frame < GROW_FRAMES ? (frame + 1) / (float) GROW_FRAMES : 1f;
        int alpha = 255;
        if (frame >= GROW_FRAMES + HOLD_FRAMES) {
            alpha = (int) (255 * (1 - (frame - GROW_FRAMES - HOLD_FRAMES + 1) / (float) FADE_FRAMES));
        }
        float viewWidth = width > 0 ? width : canvas.getWidth();
        float size = Math.min(viewWidth / 2f, 160 * density) * scale;
        float cx = viewWidth / 2f;
        float cy = canvas.getHeight() / 2f;
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2), paint);
        if (count > 1) {
            textPaint.setAlpha(alpha);
            canvas.drawText("x" + count, cx, cy + size / 2 + textPaint.getTextSize(), textPaint);
        }
    }
}
