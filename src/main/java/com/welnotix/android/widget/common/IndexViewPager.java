/*
 * ViewPager whose swipe paging can be switched off. While it is disabled it neither intercepts nor
 * consumes touches, so only programmatic page changes move it.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IndexViewPager extends ViewPager {
    /**
     * Defaults to false, so a new pager ignores swipes until setCanScroll(true) is called.
     */
    private boolean scrollEnabled = false;// ViewPager是否可以滑动

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scrollable) {
        scrollEnabled = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Returning false leaves the touch to the parent instead of handling it here.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
