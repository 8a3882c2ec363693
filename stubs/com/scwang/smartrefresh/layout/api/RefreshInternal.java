/*
 * Stand-in for SmartRefreshLayout 1.x header/footer contract, under the one-letter names the in-tree
 * header implements: a(layout, old, new) state change, a(kernel, h, max) set up, a(moving...) drag,
 * a(layout, h, max) released, b(layout, h, max) animation start, a(layout, success) finish (answers
 * the delay in ms before the layout closes), a() whether horizontal drag is wanted.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void a(RefreshKernel kernel, int height, int maxDragHeight);

    void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void a(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void b(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int a(RefreshLayout refreshLayout, boolean success);

    void a(float percentX, int offsetX, int offsetMax);

    boolean a();
}
