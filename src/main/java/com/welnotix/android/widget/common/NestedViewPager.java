/*
 * Lets a horizontal pager sit inside another scrolling parent. On touch-down the parent is told
 * not to intercept; once a drag passes the left edge of the first page or the right edge of the
 * last, interception is allowed again so the parent takes over the gesture. pagerCanHandle
 * remembers that hand-off for the rest of the gesture, and startX holds the touch-down position.
 * Legacy system versions skip all of this.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;

/**
 * 嵌套ViewPager
 */
public class NestedViewPager extends HackyViewPager {

    private float startX;
    /**
     * Pixels of horizontal travel from the touch-down point before an edge drag counts.
     */
    private static final int swipeThreshold = 5;
    private boolean pagerCanHandle = true;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 特定系统版本下不做嵌套滑动处理
        if (SDKVersionUtils.isLegacyVersion()) {
            return super.dispatchTouchEvent(ev);
        }
        float moveX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                pagerCanHandle = true;
                startX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pagerCanHandle) {
                    break;
                }

                // A rightward drag on page 0 has nowhere to go in this pager, so the parent gets
                // it. Example: down at x=100 and a move to x=106 is 6, which passes the threshold
                // of 5.
                if ((moveX - startX) > swipeThreshold) {
                    if (getCurrentItem() == 0) {
                        pagerCanHandle = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                if ((moveX - startX) < -swipeThreshold) {
                    // Reads the adapter count, so an adapter must be set before touches arrive.
                    if (getCurrentItem() == getAdapter().getCount() - 1) {
                        pagerCanHandle = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                // UP, CANCEL and any other action release the parent's interception lock.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
