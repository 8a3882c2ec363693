/*
 * Tracks which item a PagerSnapHelper has snapped to in a RecyclerView. Whenever scrolling comes
 * to rest on a different view, it notifies a listener with the new snapped view and the previous
 * one.
 */
package com.elvedor.android.widget;

import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollerDetection implements ListItemsVisibilityCalculator {

    private PagerSnapHelper snapHelper;
    private View currentSnapView;
    private OnSnapHelperCurrentListener currentListener;

    public void setSnapHelper(PagerSnapHelper snapHelper) {
        // A null helper is ignored and the previous one is kept. A helper must be set before the
        // first idle state, because onScrollStateChanged uses it without a check.
        if (snapHelper == null) return;

        this.snapHelper = snapHelper;
    }

    public void setCurrentListener(OnSnapHelperCurrentListener currentListener) {
        this.currentListener = currentListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 滚动停止
            View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());

            // Repeated idle events on the same view produce no callback. On the first change,
            // lastSnapView is null.
            if (currentSnapView == snapView) return;

            //判断currentListener是否为null
            if (currentListener != null) {
                currentListener.onCurrentChanged(snapView, currentSnapView);
            }

            currentSnapView = snapView;
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

    }

    /**
     * 监听Current View改变
     */
    public interface OnSnapHelperCurrentListener {
        void onCurrentChanged(View snapView, View lastSnapView);
    }

}
