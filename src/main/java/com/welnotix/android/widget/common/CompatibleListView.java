/*
 * Measures the ListView at the full height of all its items, so it shows no scrolling of its own.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Description: 兼容所有设备的不出现滚动条的ListView
 * 
 */
public class CompatibleListView extends ListView {
    private int measureCount;

    public CompatibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCount += 17;
        // Ignores the parent's height spec and allows up to Integer.MAX_VALUE >> 2, so the list
        // reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
