/*
 * A ViewPager whose height matches its tallest child. Each child is measured with the pager's
 * width spec and a height spec derived from its own layout height, and the largest result is
 * passed to ViewPager as an exact height.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapViewPager extends ViewPager {
    public WrapViewPager(Context context) {
        super(context);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Padding 0 means the child's layout height is resolved against the parent's full
                // height spec.
                child.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
        }
        int heightMeasureSpecFin = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecFin);
    }
}
