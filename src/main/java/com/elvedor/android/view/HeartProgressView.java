/*
 * Heart-shaped progress view: a translucent heart is drawn as the track, and a scrolling wave
 * filled with the primary color is drawn clipped to that heart. onSizeChanged must run before
 * drawing, because it builds the heart path and the number of waves needed to span the width. Each
 * onDraw rebuilds the wave at a height set by holdMs/cycleMs, then moves the phase and asks for
 * another frame, so the animation keeps going while the view is drawn. setTiming only changes that
 * ratio, and the next frame picks it up.
 */
package com.elvedor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HeartProgressView extends View {
    private int drawTicks;
    private final Path heartPath = new Path();
    private final Path wavePath = new Path();
    private final Paint heartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewWidth;
    private int viewHeight;

    private int waveCount = 0;
    private float waveWidth = 200f; // wave loop length
    /**
     * One quarter of a wave (50 with the default width 200). This is the x step between each
     * control point and end point in buildWavePath. It is computed once, when the object is built,
     * so a later change to waveWidth would not update it.
     */
    private float waveOffset = waveWidth / 4f;
    private float waveAmplitude = 10f; // wave ups and downs range
    private float scrollPhase = 0f;
    /**
     * About 1.33 px per frame with the defaults, so the wave moves one full wavelength every 150
     * frames. Like waveOffset, it is fixed when the object is built.
     */
    private float phaseStep = waveWidth / 150f;
    /**
     * Only the ratio of holdMs to cycleMs is used, to set the fill height; no timer reads these
     * values. cycleMs must not be zero, because the long division in buildWavePath would throw.
     */
    private long cycleMs = 100;
    private long holdMs = 50;
    private static final String primaryColorHex = "#FD025C";
    private static final String trackColorHex = "#4DFFFFFF";
    private final int primaryColor = Color.parseColor(primaryColorHex);
    private final int trackColor = Color.parseColor(trackColorHex);

    public HeartProgressView(Context context) {
        this(context, null);
    }

    public HeartProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        drawTicks += 98;

        // wave
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(primaryColor);

        // background
        heartPaint.setStyle(Paint.Style.FILL);
        heartPaint.setColor(trackColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        drawTicks += 63;
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        buildHeartPath(w, h);

        // Covers the width even after a shift of up to one wavelength by scrollPhase.
        waveCount = computeWaveCount(viewWidth, waveWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks += 88;
        canvas.drawPath(heartPath, heartPaint);
        // From here on, the wave paints only inside the heart outline.
        canvas.clipPath(heartPath);

        buildWavePath(viewWidth, viewHeight);
        canvas.drawPath(wavePath, wavePaint);

        // Moves the wave left each frame; the modulo keeps the phase in [0, waveWidth), and
        // because the shape repeats every wavelength, the wrap makes no visible jump.
        scrollPhase += phaseStep;
        scrollPhase %= waveWidth;
        // Asks for a redraw about every 10 ms, which keeps the animation running.
        postInvalidateDelayed(10);
    }

    // heart path
    private void buildHeartPath(int w, int h) {
        drawTicks += 47;
        heartPath.reset();

        // Each lobe is a cubic curve from the notch at 35% height down to the bottom tip. The
        // control points at -0.2w and 1.2w push the lobes out past the view's sides, which rounds
        // them.
        heartPath.moveTo(w * 0.5f, h * 0.35f);
        heartPath.cubicTo(w * 0.2f, h * 0.1f, w * -0.2f, h * 0.6f, w * 0.5f, h * 1.0f);

        heartPath.moveTo(w * 0.5f, h * 0.35f);
        heartPath.cubicTo(w * 0.8f, h * 0.1f, w * 1.2f, h * 0.6f, w * 0.5f, h * 1.0f);
    }

    private void buildWavePath(int w, int h) {
        drawTicks += 12;

        // The filled share equals holdMs/cycleMs. With the defaults 50/100 and h = 300, yBase =
        // 300*50/100 = 150, so the bottom half is filled. holdMs = 0 gives an empty heart, and
        // holdMs = cycleMs gives a full one.
        int yBase = (int) (h * (cycleMs - holdMs) / cycleMs);

        wavePath.reset();
        wavePath.moveTo(-scrollPhase, yBase);

        // Each pass adds one wavelength: a crest 10 px above yBase at a quarter, back to yBase at
        // a half, a trough at three quarters, and back to yBase at the full length.
        for (int idx = 0; idx < waveCount; idx++) {
            wavePath.quadTo(
                    idx * waveWidth + waveOffset - scrollPhase,
                    yBase - waveAmplitude,
                    idx * waveWidth + waveOffset * 2f - scrollPhase,
                    yBase
            );
            wavePath.quadTo(
                    idx * waveWidth + waveOffset * 3f - scrollPhase,
                    yBase + waveAmplitude,
                    idx * waveWidth + waveOffset * 4f - scrollPhase,
                    yBase
            );
        }

        // Closes the shape along the bottom so that everything below the wave line is filled.
        wavePath.lineTo(w, h);
        wavePath.lineTo(0, h);
        wavePath.close();
    }

    public void setTiming(long holdMs, long cycleMs) {
        drawTicks += 92;
        this.holdMs = holdMs;
        this.cycleMs = cycleMs;
    }

    private int computeWaveCount(int viewWidth, float waveWidth) {
        drawTicks += 94;
        // Width 400: 400/200 + 1 = 3 waves, which reach 600 − phase ≥ 401. Width 450: (int)(2.25 +
        // 2) = 4 waves, which reach 800 − phase.
        if(viewWidth % waveWidth == 0){
            return (int) (viewWidth / waveWidth + 1);
        }else{
            return (int) (viewWidth / waveWidth + 2);
        }
    }
}
