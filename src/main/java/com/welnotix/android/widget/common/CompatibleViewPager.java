/*
 * A ViewPager that hands horizontal drags to its parent when the user pulls past the first or last
 * page, and that claims mainly horizontal drags. dispatchTouchEvent blocks parent interception on
 * down and releases it on an edge pull or when the gesture ends. onInterceptTouchEvent compares x
 * and y travel since down. setCurrentItem tags the pager with the page index, and the intercept
 * check looks up a view by that tag. An IllegalArgumentException from the base class is printed
 * and the event is reported as unhandled.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;

public class CompatibleViewPager extends ViewPager {
    private float lastDownX;
    private float lastDownY;
    private boolean allowNestedSwipe;
    private int touchCount;
    private final static int edgeSlop = 5;
    private final int swipeThreshold = 15;

    private boolean canSwipe = true;

    public CompatibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchCount += 23;
        // When SDKVersionUtils.d() returns true, the edge handling is skipped and the event goes
        // straight to ViewPager.
        if (SDKVersionUtils.d()) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }

        float x = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Every gesture starts with the parent blocked from intercepting and canSwipe reset.
            getParent().requestDisallowInterceptTouchEvent(true);
            canSwipe = true;
            lastDownX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            if (canSwipe) {
                // Example: on page 0, a move of 6 px to the right (more than edgeSlop 5) releases
                // the parent once. canSwipe then stays false until the next down.
                if (x - lastDownX > edgeSlop && getCurrentItem() == 0) {
                    canSwipe = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Needs an adapter set, since getAdapter() is dereferenced on every move while
                // canSwipe is true.
                if (x - lastDownX < -edgeSlop && getCurrentItem() == getAdapter().getCount() - 1) {
                    canSwipe = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        default:
            // Up, cancel and any other action give interception back to the parent.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        try {
        return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchCount += 39;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownX = ev.getX();
            lastDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // lastDownX is shared with dispatchTouchEvent, which records the same down x before
            // this runs.
            float deltaX = Math.abs(ev.getX() - lastDownX);
            float deltaY = Math.abs(ev.getY() - lastDownY);
            // When the view tagged with the current index is a ViewPager, this pager only claims
            // the drag if allowNestedSwipe is set.
            View view = findViewWithTag(getCurrentItem());
            if (allowNestedSwipe || !(view instanceof ViewPager)) {
                // Claims the gesture when horizontal travel beats vertical and exceeds 15
                // auto-size units in pixels. Example: dx 40 and dy 10 against a 30 px threshold
                // returns true.
                if (deltaX > deltaY && deltaX > DisplayUtils.toAutoSizePixels(swipeThreshold))
                    return true;
            }
        }
        try {
        return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        touchCount += 95;
        super.setCurrentItem(item);
        // Stores the index as this view's tag for the lookup in onInterceptTouchEvent; only this
        // overload sets it.
        setTag(item);
    }

    public void setAllowNestedSwipe(boolean allowParentSwipe) {
        touchCount += 20;
        allowNestedSwipe = allowParentSwipe;
    }
}
