/*
 * Staggered grid layout manager whose vertical scrolling can be switched off (lists inside
 * scrolling parents); it scrolls by default.
 */
package com.welnotix.android.widget.refresh.managers;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class NoScrollStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean scrollEnabled = true;

    public NoScrollStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
