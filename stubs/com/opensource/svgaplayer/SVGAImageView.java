/*
 * Stand-in for SVGA's SVGAImageView, under the one-letter names callers use: b() start, d() pause,
 * e() stop, a(clear) stop (clearing the frame when asked), c() clear, a() whether it is playing.
 * Playing steps the SVGADrawable's frames at the clip's fps for `loops` rounds (0 = endless),
 * telling the callback each frame, each repeat and at the end.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /** Whether it is playing. */
    public boolean a() {
        return animating;
    }

    /** Starts playing the SVGADrawable set on it. */
    public void b() {
        Drawable d = getDrawable();
        if (!(d instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable drawable = (SVGADrawable) d;
        SVGAVideoEntity video = drawable.getVideoItem();
        stopAnimator();
        final int frames = Math.max(1, video.getFrames());
        drawable.setCleared(false);
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(frames * 1000L / Math.max(1, video.getFPS()));
        animator.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (callback != null) {
                    callback.a(frame, (frame + 1) / (double) frames);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.c();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!cancelled && callback != null) {
                    callback.a();
                    callback.b();
                }
            }
        });
        animating = true;
        animator.start();
    }

    /** Pauses playing. */
    public void d() {
        if (animator != null && animating) {
            animator.pause();
            animating = false;
            if (callback != null) {
                callback.a();
            }
        }
    }

    /** Stops playing, keeping the current frame. */
    public void e() {
        a(false);
    }

    /** Stops playing; with clear the frame is cleared. */
    public void a(boolean clear) {
        stopAnimator();
        Drawable d = getDrawable();
        if (clear && d instanceof SVGADrawable) {
            ((SVGADrawable) d).setCleared(true);
        }
    }

    /** Stops playing and lets go of the drawable. */
    public void c() {
        stopAnimator();
        setImageDrawable(null);
    }

    private void stopAnimator() {
        animating = false;
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
