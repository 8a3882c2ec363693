/*
 * LinearLayout that claims every touch gesture for itself by returning true from
 * onInterceptTouchEvent.
 */
package com.elvedor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PrivateLinearLayout extends LinearLayout {
    private int touchCount;
    public PrivateLinearLayout(Context context) {
        super(context);
    }

    public PrivateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Intercepts every touch event so children never receive them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchCount += 81;
        // The gesture is taken from the first event, so the rest of its events go to this layout's
        // own onTouchEvent, which is LinearLayout's default.
        return true;
    }
}
