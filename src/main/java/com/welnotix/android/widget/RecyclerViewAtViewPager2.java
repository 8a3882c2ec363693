/*
 * RecyclerView that sits in a ViewPager2 page: keeps the drag to itself while the gesture runs
 * along its own scroll direction and it can still scroll that way, so the pager does not steal it.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewAtViewPager2 extends RecyclerView {

    private float startX;
    private float startY;

    public RecyclerViewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept for the whole gesture, so dx and dy below are totals
                // since the finger went down, not per-move deltas.
                startX = ev.getX();
                startY = ev.getY();
                // Claiming the gesture on down stops the parent from intercepting before the first
                // move can be judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - startX;
                float dy = ev.getY() - startY;
                LayoutManager lm = getLayoutManager();
                // With no layout manager, the list is treated as vertical.
                boolean vertical = lm == null || lm.canScrollVertically();
                boolean keep;
                if (vertical) {
                    // A finger moving up (dy < 0) scrolls toward the end, so direction 1 is
                    // checked. For example, dy = -30 and dx = 10 on a list already at its bottom
                    // gives keep = false, and the pager may take the drag.
                    keep = Math.abs(dy) > Math.abs(dx) && canScrollVertically(dy < 0 ? 1 : -1);
                } else {
                    keep = Math.abs(dx) > Math.abs(dy) && canScrollHorizontally(dx < 0 ? 1 : -1);
                }
                // The decision is made again on every move. The parent can therefore regain the
                // gesture partway through, once the list reaches its edge or the drag turns
                // across.
                getParent().requestDisallowInterceptTouchEvent(keep);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is cleared on up or cancel, so the next gesture starts with the parent
                // free to intercept.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
