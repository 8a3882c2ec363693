/*
 * Stand-in for guideview's Guide: a(activity) / a(activity, parent) lays a dimmed mask over the
 * activity's window (or the given parent) with a clear hole round the target and the components
 * placed next to it; a tap on the mask closes it. a() answers whether it is showing, b() closes it,
 * a(result) closes it and hands result to the listener.
 */
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows the guide as a FrameLayout mask added over the host view. Components are inflated, tagged
 * with their Component, and laid out around the target's padded rectangle on each layout pass. The
 * mask is dimmed, with a rounded hole cleared through a software layer. The showing flag stops a
 * second show or close, and a touch that the mask itself handles closes it on release with result
 * true.
 */
public class Guide {
    private final GuideBuilder config;
    private MaskView mask;
    private boolean showing;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Shows the guide over the activity's window. */
    public void a(Activity activity) {
        if (activity == null) {
            return;
        }
        a(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    /** Shows the guide over the given parent. */
    public void a(Activity activity, ViewGroup parent) {
        if (showing || activity == null || parent == null) {
            return;
        }
        mask = new MaskView(activity, parent);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : config.components) {
            View v = c.a(inflater);
            mask.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            v.setTag(c);
        }
        parent.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (config.listener != null) {
            config.listener.a();
        }
    }

    /** Whether the guide is showing. */
    public boolean a() {
        return showing;
    }

    /** Closes the guide. */
    public void b() {
        a(false);
    }

    /** Closes the guide and hands the result to the listener. */
    public void a(boolean result) {
        if (!showing) {
            return;
        }
        showing = false;
        if (mask != null && mask.getParent() instanceof ViewGroup) {
            ((ViewGroup) mask.getParent()).removeView(mask);
        }
        mask = null;
        if (config.listener != null) {
            config.listener.a(result);
        }
    }

    private final class MaskView extends FrameLayout {
        private final ViewGroup host;
        private final Paint dim = new Paint();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF hole = new RectF();

        MaskView(Context context, ViewGroup host) {
            super(context);
            this.host = host;
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dim.setColor(Color.argb(config.alpha, 0, 0, 0));
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setClickable(true);
        }

        private void computeHole() {
            View target = config.targetView;
            if (target == null) {
                hole.setEmpty();
                return;
            }
            int[] t = new int[2];
            int[] h = new int[2];
            target.getLocationInWindow(t);
            host.getLocationInWindow(h);
            float left = t[0] - h[0] - config.padding - config.paddingLeft;
            float top = t[1] - h[1] - config.padding - config.paddingTop;
            float right = t[0] - h[0] + target.getWidth() + config.padding + config.paddingRight;
            float bottom = t[1] - h[1] + target.getHeight() + config.padding + config.paddingBottom;
            hole.set(left, top, right, bottom);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            computeHole();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Object tag = v.getTag();
                if (!(tag instanceof Component)) {
                    continue;
                }
                Component c = (Component) tag;
                int w = v.getMeasuredWidth();
                int hgt = v.getMeasuredHeight();
                float x;
                float y;
                switch (c.a()) {
                    case 1:
                        x = hole.left - w;
                        y = fit(c.b(), hole.top, hole.bottom, hgt);
                        break;
                    case 2:
                        y = hole.top - hgt;
                        x = fit(c.b(), hole.left, hole.right, w);
                        break;
                    case 3:
                        x = hole.right;
                        y = fit(c.b(), hole.top, hole.bottom, hgt);
                        break;
                    case 5:
                        x = fit(c.b(), hole.left, hole.right, w);
                        y = fit(c.b(), hole.top, hole.bottom, hgt);
                        break;
                    case 4:
                    default:
                        y = hole.bottom;
                        x = fit(c.b(), hole.left, hole.right, w);
                        break;
                }
                int left = (int) (x + c.c() * density);
                int top = (int) (y + c.d() * density);
                v.layout(left, top, left + w, top + hgt);
            }
        }

        private float fit(int fit, float start, float end, int size) {
            if (fit == 32) {
                return start;
            }
            if (fit == 48) {
                return end - size;
            }
            return (start + end - size) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
            if (!config.overlayTarget && !hole.isEmpty()) {
                canvas.drawRoundRect(hole, config.corner, config.corner, clear);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                Guide.this.a(true);
            }
            return true;
        }
    }
}
