/*
 * Horizontal marquee strip: items are queued (up to a maximum length, oldest dropped first) and
 * shown one at a time; each item is turned into a row by the OnChildViewBuildListener (the last
 * row is handed back as convertView for reuse), the row scrolls in from the right edge and out past
 * the left edge, then the next queued item follows. When the queue runs dry the
 * OnScrollCompletedListener is told. hasPendingShow is true while an item is showing or waiting.
 */
package com.welnotix.android.widget.live.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.LinkedList;

public class MarqueeLayout extends FrameLayout {

    /** Scroll speed in pixels per second. */
    private static final float SPEED_PX_PER_SECOND = 150f;
    /** Shortest time a row takes to cross the strip. */
    private static final long MIN_DURATION_MS = 3000L;

    public interface OnChildViewBuildListener {
        View buildChildView(Object item, View convertView);
    }

    public interface OnScrollCompletedListener {
        void onScrollCompleted();
    }

    /** True while an item is on screen or waiting in the queue. */
    public boolean hasPendingShow;

    private final LinkedList<Object> queue = new LinkedList<>();
    private int queueMaxLength = Integer.MAX_VALUE;
    private OnChildViewBuildListener buildChildViewListener;
    private OnScrollCompletedListener onScrollCompletedListener;
    private View rowView;
    private ObjectAnimator animator;
    private boolean showing;

    public MarqueeLayout(Context context) {
        super(context);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the queue and anything on screen. */
    public void init() {
        queue.clear();
        stopCurrent();
        removeAllViews();
        hasPendingShow = false;
    }

    public void setBuildChildViewListener(OnChildViewBuildListener listener) {
        this.buildChildViewListener = listener;
    }

    public void setOnScrollCompletedListener(OnScrollCompletedListener listener) {
        this.onScrollCompletedListener = listener;
    }

    /** Longest queue kept; adding past it drops the oldest waiting item. */
    public void setQueueMaxLength(int maxLength) {
        this.queueMaxLength = Math.max(1, maxLength);
        while (queue.size() > queueMaxLength) {
            queue.removeFirst();
        }
    }

    public void addItem(Object item) {
        if (item == null) {
            return;
        }
        queue.addLast(item);
        while (queue.size() > queueMaxLength) {
            queue.removeFirst();
        }
        hasPendingShow = true;
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        Object item = queue.pollFirst();
        if (item == null || buildChildViewListener == null) {
            showing = false;
            hasPendingShow = false;
            removeAllViews();
            if (onScrollCompletedListener != null) {
                onScrollCompletedListener.onScrollCompleted();
            }
            return;
        }
        showing = true;
        View view = buildChildViewListener.buildChildView(item, rowView);
        if (view != rowView || view.getParent() != this) {
            removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        rowView = view;
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float from = getWidth();
        float to = -view.getMeasuredWidth();
        long duration = Math.max(MIN_DURATION_MS, (long) ((from - to) * 1000 / SPEED_PX_PER_SECOND));
        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    showNext();
                }
            }
        });
        animator.start();
    }

    private void stopCurrent() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        showing = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCurrent();
    }
}
