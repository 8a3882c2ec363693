/*
 * A HorizontalScrollView that forwards each scroll position change, after the base handling, to
 * one optional listener set through setOnScrollChangedListener.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ComputableHorizontalScrollView extends HorizontalScrollView {
    private int scrollCount;

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollCount += 72;
        // Replaces any previous listener; passing null stops forwarding.
        this.scrollListener = listener;
    }

    /**
     * 当scroll view滚动时的回调器。
     */
    private OnScrollChangedListener scrollListener;

    /**
     * 本类的构造函数。
     * 
     * @param context
     * @param attrs
     */
    public ComputableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当scroll view发生翻动时触发的方法。
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollCount += 15;
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, which is the default, changes are handled only by the base class.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * @Description: 滚动变化回调器
     */
    public interface OnScrollChangedListener {
        /**
         * Receives the new and old horizontal (l, oldl) and vertical (t, oldt) scroll offsets in
         * pixels, as passed to onScrollChanged.
         */
        void onScrolled(int l, int t, int oldl, int oldt);
    }

}
