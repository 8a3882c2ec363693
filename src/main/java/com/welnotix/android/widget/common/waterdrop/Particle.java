/*
 * The burst shown where a dragged bubble is dropped: setEffect picks the drawable the burst uses
 * (0 = a plain circle), and a Particle draws one fading, growing frame of it at a given progress.
 */
package com.welnotix.android.widget.common.waterdrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class Particle {

    private static int effectRes;

    public static void setEffect(int resId) {
        effectRes = resId;
    }

    public static int getEffect() {
        return effectRes;
    }

    private final float centerX;
    private final float centerY;
    private final float radius;
    private final Drawable drawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Particle(Context context, float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.drawable = effectRes != 0 ? ContextCompat.getDrawable(context, effectRes) : null;
        paint.setColor(Color.parseColor("#FFFE0034"));
    }

    /** Draws the burst at progress 0..1: it grows to twice the radius while fading out. */
    public void draw(Canvas canvas, float progress) {
        float r = radius * (1 + progress);
        int alpha = (int) (255 * (1 - progress));
        if (drawable != null) {
            drawable.setBounds((int) (centerX - r), (int) (centerY - r), (int) (centerX + r), (int) (centerY + r));
            drawable.setAlpha(alpha);
            drawable.draw(canvas);
        } else {
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, r, paint);
        }
    }
}
