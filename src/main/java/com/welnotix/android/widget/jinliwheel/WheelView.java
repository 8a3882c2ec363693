/*
 * Vertical picker wheel: shows visibleItems rows from its ViewAdapter centred on the current item;
 * setCurrentItem moves it (wrapping around when cyclic), and row views leaving the wheel are kept
 * in a WheelRecycle for reuse.
 */
package com.welnotix.android.widget.jinliwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WheelView extends LinearLayout {

    /** Supplies the wheel's rows. */
    public interface ViewAdapter {
        int getItemsCount();

        View getItem(int index, View convertView, ViewGroup parent);
    }

    private ViewAdapter viewAdapter;
    private boolean cyclic;
    private int currentItem;
    private int visibleItems = 5;
    private final WheelRecycle recycle = new WheelRecycle(this);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(ViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = 0;
        rebuild();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
                continue;
            }
            View row = viewAdapter.getItem(index, null, this);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
