/*
 * Stand-in for Leonids' ParticleSystem, under the one-letter names callers use: b(min, max) speed
 * range (dp per ms), a(min, max) scale range, setAcceleration(value, angle), setFadeOut(ms,
 * interpolator), b(view, count) one shot of count particles from the view's centre. The particles
 * are drawn on an overlay on the activity's window for their time to live, then the overlay goes.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableRes;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin = 0.1f;
    private float speedMax = 0.2f;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOutMs;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableRes = drawableRes;
        this.timeToLive = timeToLive;
    }

    /** Speed range in dp per ms. */
    public ParticleSystem b(float min, float max) {
        speedMin = min;
        speedMax = max;
        return this;
    }

    /** Scale range. */
    public ParticleSystem a(float min, float max) {
        scaleMin = min;
        scaleMax = max;
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        acceleration = value;
        accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long ms, Interpolator interpolator) {
        fadeOutMs = ms;
        if (interpolator != null) {
            fadeInterpolator = interpolator;
        }
        return this;
    }

    /** Emits count particles at once from the centre of the view. */
    public void b(View emitter, int count) {
        if (activity == null || emitter == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        int[] loc = new int[2];
        int[] rootLoc = new int[2];
        emitter.getLocationInWindow(loc);
        root.getLocationInWindow(rootLoc);
        float cx = loc[0] - rootLoc[0] + emitter.getWidth() / 2f;
        float cy = loc[1] - rootLoc[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;
        List<Particle> particles = new ArrayList<>();
        int n = Math.min(count, maxParticles);
        for (int i = 0; i < n; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
            Particle p = new Particle();
            p.x0 = cx;
            p.y0 = cy;
            p.vx = (float) (Math.cos(angle) * speed);
            p.vy = (float) (Math.sin(angle) * speed);
            p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            particles.add(p);
        }
        double accAngle = Math.toRadians(accelerationAngle);
        final Overlay overlay = new Overlay(activity, drawable, particles,
                (float) (Math.cos(accAngle) * acceleration * density), (float) (Math.sin(accAngle) * acceleration * density));
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                overlay.time = (Float) animation.getAnimatedValue();
                overlay.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(overlay);
            }
        });
        animator.start();
    }

    private static final class Particle {
        float x0;
        float y0;
        float vx;
        float vy;
        float scale;
    }

    private final class Overlay extends View {
        private final Drawable drawable;
        private final List<Particle> particles;
        private final float ax;
        private final float ay;
        float time;

        Overlay(Context context, Drawable drawable, List<Particle> particles, float ax, float ay) {
            super(context);
            this.drawable = drawable;
            this.particles = particles;
            this.ax = ax;
            this.ay = ay;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (drawable == null) {
                return;
            }
            int alpha = 255;
            if (fadeOutMs > 0 && time > timeToLive - fadeOutMs) {
                float f = (time - (timeToLive - fadeOutMs)) / fadeOutMs;
                alpha = (int) (255 * (1f - fadeInterpolator.getInterpolation(Math.min(1f, f))));
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            for (Particle p : particles) {
                float x = p.x0 + p.vx * time + 0.5f * ax * time * time;
                float y = p.y0 + p.vy * time + 0.5f * ay * time * time;
                int hw = (int) (w * p.scale / 2);
                int hh = (int) (h * p.scale / 2);
                drawable.setBounds((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
            }
        }
    }
}
