/*
 * Measures the ExpandableListView at the full height of all its rows, so it shows no scrolling of
 * its own.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Description: 兼容所有设备的不出现滚动条的ExpandableListView
 */
public class CompatibleExpandableListView extends ExpandableListView {
    private int measureCount;

    public CompatibleExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompatibleExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleExpandableListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCount += 55;
        // Integer.MAX_VALUE >> 2 fits in the MeasureSpec size bits without touching the mode bits.
        // With AT_MOST the list reports the summed height of its rows, and the incoming height
        // spec is ignored.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
