/*
 * Measures the GridView at the full height of all its rows, so it shows no scrolling of its own.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description: 兼容所有设备的不出现滚动条的GridView
 * 
 */
public class CompatibleGridView extends GridView {
    private int measureCount;

    public CompatibleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCount += 68;
        // Ignores the parent's height spec and allows up to Integer.MAX_VALUE >> 2, so the grid
        // reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
