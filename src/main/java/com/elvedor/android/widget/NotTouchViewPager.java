/*
 * A ViewPager whose swiping can be switched off. While scrollEnabled is false it neither
 * intercepts nor consumes touch events, so a drag never moves the pager.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NotTouchViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public NotTouchViewPager(Context context) {
        super(context);
    }

    public NotTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means the superclass never sees the event while scrolling is
        // disabled.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    // call this method to control scrolling
    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }
}
