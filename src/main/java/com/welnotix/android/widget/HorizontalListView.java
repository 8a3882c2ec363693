/*
 * A horizontal list: lays the adapter's item views out in one scrolling row, rebuilds them when the
 * adapter's data changes, and setSelection scrolls the chosen item into view.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {
    /**
     * The scroll view's only child; its width wraps its content so the row can be wider than the
     * view and scroll.
     */
    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * -1 means nothing selected.
     */
    private int selection = -1;
    /**
     * Both a data change and an invalidation rebuild the row from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The old adapter is unregistered before the new one registers, so its changes stop rebuilding
     * this list. A null adapter still runs fillItems, which removes every item view.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public void setSelection(int position) {
        selection = position;
        // Posted so the scroll runs after layout has given the children their positions. The
        // stored position is kept even when it is out of range.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToSelection();
            }
        });
    }

    public int getSelectedItemPosition() {
        return selection;
    }

    /**
     * The child at each index is offered to the adapter for reuse and replaced only when another
     * view comes back. With 5 children and a count of 3, indexes 0-2 are reused or replaced and
     * the while loop removes the last two.
     */
    private void fillItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View item = adapter.getView(i, old, container);
            if (item != old) {
                if (old != null) {
                    // Removing before adding at i keeps every other child at its index.
                    container.removeViewAt(i);
                }
                container.addView(item, i);
            }
        }
        while (container.getChildCount() > count) {
            container.removeViewAt(container.getChildCount() - 1);
        }
        if (selection >= 0) {
            scrollToSelection();
        }
    }

    private void scrollToSelection() {
        if (selection < 0 || selection >= container.getChildCount()) {
            return;
        }
        View child = container.getChildAt(selection);
        // Centres the child: in a view 300 wide, a child at left 500 and width 100 gives x = 500 -
        // 100 = 400. Items near the start clamp to 0.
        int x = child.getLeft() - (getWidth() - child.getWidth()) / 2;
        smoothScrollTo(Math.max(0, x), 0);
    }
}
