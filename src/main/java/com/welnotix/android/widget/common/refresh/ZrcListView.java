/*
 * Vertical list on ZrcAdapterView: shows every adapter item as a child stacked top to bottom
 * (full width, own height), rebuilds the children after each data change, and hands a tap or a
 * long press on an item to the item listeners with the item's position and id.
 */
package com.welnotix.android.widget.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class ZrcListView extends ZrcAdapterView<ListAdapter> {

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private ListAdapter adapter;
    private AdapterDataSetObserver dataSetObserver;

    public ZrcListView(Context context) {
        super(context);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The view detaches from the old adapter first, so the old adapter's changes no longer
        // reach this view.
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The old count is saved before itemCount is replaced. A null adapter gives a count of 0.
        oldItemCount = itemCount;
        itemCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            dataSetObserver = new AdapterDataSetObserver();
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // dataChanged is set here and then cleared by the rebuildChildren call below.
        dataChanged = true;
        firstPosition = 0;
        checkEmptyState();
        rebuildChildren();
        requestLayout();
    }

    /** Replaces the children with one freshly made view per adapter item. */
    private void rebuildChildren() {
        // Every call discards all children and asks getView with a null convertView. No view is
        // reused, so the work grows with the item count on each rebuild.
        removeAllViewsInLayout();
        // The number of children comes from itemCount, not from a fresh adapter.getCount() call.
        int count = adapter == null ? 0 : itemCount;
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, this);
            // Each listener captures its own position, and the item id is read from the adapter at
            // the moment of the tap.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OnItemLongClickListener listener = getOnItemLongClickListener();
                    // This returns false when no long-click listener is set, so the press is not
                    // consumed.
                    return listener != null && listener.onItemLongClick(ZrcListView.this, v, position, adapter.getItemId(position));
                }
            });
            // An item without layout params fills the width and wraps its height.
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Passing true skips requestLayout, because this method also runs from inside
            // onMeasure.
            addViewInLayout(child, -1, params, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If dataChanged is true at measure time, the children are rebuilt before any of them is
        // measured.
        if (dataChanged) {
            rebuildChildren();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is given the exact inner width, whatever its params.width says.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A fixed height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so both are measured with no height bound.
            int childHeightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            height += child.getMeasuredHeight();
        }
        // For example, padding of 10+10 with children 48 and 60 tall sums to 128, and under an
        // AT_MOST 100 spec resolveSize gives 100. The width is the spec size, whatever the spec's
        // mode.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        int top = getPaddingTop();
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are stacked top to bottom with no scroll offset, each at its measured size
            // directly below the previous one.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        inLayout = false;
    }
}
