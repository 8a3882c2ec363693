/*
 * Full-window overlay that draws a captured view (the dragged unread bubble) under the finger while
 * CoverManager drags it, and on drop shows a Particle burst there, removes itself from the window
 * and tells the OnDragCompeteListener.
 */
package com.welnotix.android.widget.common.waterdrop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

public class DropCover extends View {

    public interface OnDragCompeteListener {
        void onDragComplete();
    }

    private Bitmap target;
    private float x;
    private float y;
    private float startX;
    private int statusBarHeight;
    private int maxDragDistance = Integer.MAX_VALUE;
    private OnDragCompeteListener listener;
    private Particle particle;
    private float particleProgress;

    public DropCover(Context context) {
        super(context);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setMaxDragDistance(int maxDragDistance) {
        this.maxDragDistance = maxDragDistance;
    }

    public void setOnDragCompeteListener(OnDragCompeteListener listener) {
        this.listener = listener;
    }

    public void setTarget(Bitmap target) {
        this.target = target;
    }

    /** Places the captured view at its screen position (the status bar is not part of this window). */
    public void start(float screenX, float screenY) {
        this.startX = screenX;
        this.x = screenX;
        this.y = screenY - statusBarHeight;
        particle = null;
        invalidate();
    }

    /** Follows a horizontal drag from downX to moveX, limited to the maximum drag distance. */
    public void moveTo(float downX, float moveX) {
        float dx = moveX - downX;
        if (Math.abs(dx) > maxDragDistance) {
            dx = Math.signum(dx) * maxDragDistance;
        }
        x = startX + dx;
        invalidate();
    }

    /** Moves the captured view so its centre is at the finger (raw screen coordinates). */
    public void dragMove(View view, float rawX, float rawY) {
        if (target != null) {
            x = rawX - target.getWidth() / 2f;
            y = rawY - target.getHeight() / 2f - statusBarHeight;
        }
        invalidate();
    }

    /** Drops the bubble at the finger: bursts there, then leaves the window and reports completion. */
    public void drop(View view, float rawX, float rawY) {
        float r = target != null ? Math.max(target.getWidth(), target.getHeight()) / 2f : 20f;
        particle = new Particle(getContext(), rawX, rawY - statusBarHeight, r);
        target = null;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            particleProgress = (float) a.getAnimatedValue();
            invalidate();
            if (particleProgress >= 1f) {
                finish(view);
            }
        });
        animator.start();
    }

    private void finish(View view) {
        particle = null;
        if (getParent() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(this);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onDragComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target != null) {
            canvas.drawBitmap(target, x, y, null);
        }
        if (particle != null) {
            particle.draw(canvas, particleProgress);
        }
    }
}
