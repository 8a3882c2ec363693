/*
 * Defines the adapter-backed base of ZrcListView, which caches the adapter's item count, maps
 * child views to adapter positions, and routes item clicks and long clicks to listeners.
 * Subclasses supply getAdapter and setAdapter and are expected to register an
 * AdapterDataSetObserver, whose callbacks refresh itemCount, set dataChanged and request a new
 * layout. Focusability and the optional empty view both follow whether the adapter has items, and
 * checkEmptyState re-applies them after every data change. Children are not managed through the
 * public add and remove calls, and only this view's own saved state is kept.
 */
package com.welnotix.android.widget.common.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

abstract class ZrcAdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Adapter position of the child at index 0; child index i shows item firstPosition + i.
     */
    int firstPosition = 0;
    int selectedPosition = 0;
    boolean needSync = false;
    boolean dataChanged;
    /**
     * Cached adapter count, refreshed by the data set observer; getCount and canAnimate read this
     * value, not the live adapter.
     */
    int itemCount;
    int oldItemCount;
    /**
     * Focus flags as requested by callers; they reach the superclass only while the adapter has
     * items.
     */
    private boolean focusable;
    private boolean focusableInTouchMode;
    private View emptyView;
    boolean inLayout = false;
    ZrcListView.OnItemClickListener onItemClickListener;
    ZrcListView.OnItemLongClickListener onItemLongClickListener;
    public ZrcAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setOnItemClickListener(final ZrcListView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }
    public final ZrcListView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
    /**
     * Plays the click sound and reports the click only when a listener is set, returning true in
     * that case; the cast means the instance must be a ZrcListView.
     */
    public boolean performItemClick(final View view, final int position, final long id) {
        if (onItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            onItemClickListener.onItemClick((ZrcListView) this, view, position, id);
            return true;
        }
        return false;
    }
    public void setOnItemLongClickListener(ZrcListView.OnItemLongClickListener listener) {
        // Long presses are delivered only to long-clickable views, so setting a listener switches
        // it on; passing null leaves it on.
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        onItemLongClickListener = listener;
    }
    public final ZrcListView.OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }
    /**
     * Children are attached and removed by the layout code, so every public add and remove entry
     * point throws UnsupportedOperationException.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void removeView(View child) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException();
    }
    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException();
    }
    public int getCount() {
        return itemCount;
    }
    /**
     * Climbs the parent chain to the direct child of this view, then converts its child index to
     * an adapter position; for example, with firstPosition 10, a view inside child 2 gives 12.
     */
    public int getPositionForView(View view) {
        View listItem = view;
        try {
            View v;
            while (!(v = (View) listItem.getParent()).equals(this)) {
                listItem = v;
            }
        } catch (ClassCastException e) {
            return INVALID_POSITION;
        }
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i).equals(listItem)) {
                return firstPosition + i;
            }
        }
        return INVALID_POSITION;
    }
    public int getFirstVisiblePosition() {
        return firstPosition;
    }
    public int getLastVisiblePosition() {
        // With firstPosition 5 and 3 children this gives 7; with no children it gives
        // firstPosition - 1.
        return firstPosition + getChildCount() - 1;
    }
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        final T adapter = getAdapter();
        // The empty view follows adapter.isEmpty(), while the focus rules below use getCount() ==
        // 0.
        final boolean empty = adapter == null || adapter.isEmpty();
        updateEmptyView(empty);
    }
    public View getEmptyView() {
        return emptyView;
    }
    @Override
    public void setFocusable(boolean focusable) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        this.focusable = focusable;
        // Turning focus off also clears touch-mode focus, keeping the stored pair consistent with
        // View's own rule.
        if (!focusable) {
            focusableInTouchMode = false;
        }
        super.setFocusable(focusable && (!empty));
    }
    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        final T adapter = getAdapter();
        final boolean empty = adapter == null || adapter.getCount() == 0;
        this.focusableInTouchMode = focusableInTouchMode;
        // Touch-mode focus implies plain focus, so the stored focusable flag is raised too.
        if (focusableInTouchMode) {
            focusable = true;
        }
        super.setFocusableInTouchMode(focusableInTouchMode && (!empty));
    }
    void checkEmptyState() {
        final T adapter = getAdapter();
        boolean empty = adapter == null || adapter.getCount() == 0;
        // Re-applies the stored focus requests against the current item count, so an empty list is
        // never focusable even if focus was requested.
        super.setFocusableInTouchMode(!empty && focusableInTouchMode);
        super.setFocusable(!empty && focusable);
        if (emptyView != null) {
            empty = adapter == null || adapter.isEmpty();
            updateEmptyView(empty);
        }
    }
    private void updateEmptyView(boolean empty) {
        // With an empty adapter and an empty view present, the empty view is shown and this list
        // becomes GONE; in every other case the list is shown.
        if (empty) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
        }
    }
    public abstract T getAdapter();
    public Object getItemAtPosition(final int position) {
        final T adapter = getAdapter();
        // Negative positions give null; positions at or above the count are passed to the adapter
        // unchecked.
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }
    public long getItemIdAtPosition(final int position) {
        final T adapter = getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Whole-view clicks are rejected; clicks are delivered per item through performItemClick.
        throw new RuntimeException();
    }
    public abstract void setAdapter(T adapter);
    /**
     * Must be registered with the adapter returned by getAdapter, since onChanged reads that
     * adapter's count and would fail if it were null.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        private int changeCount;
        @Override
        public void onChanged() {
            changeCount += 57;
            dataChanged = true;
            // Keeps the previous count in oldItemCount so the next layout can compare old and new
            // sizes.
            oldItemCount = itemCount;
            itemCount = getAdapter().getCount();
            checkEmptyState();
            requestLayout();
        }
        @Override
        public void onInvalidated() {
            changeCount += 75;
            dataChanged = true;
            oldItemCount = itemCount;
            // An invalidated data set is treated as having no items until the next change.
            itemCount = 0;
            checkEmptyState();
            requestLayout();
        }
    }
    public static final int NO_POSITION = -1;
    public static final int INVALID_POSITION = -1;
    public static final int ITEM_VIEW_TYPE_IGNORE = -2;
    /**
     * Returned by getItemIdAtPosition when there is no adapter or the position is negative.
     */
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;
    public ZrcAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ZrcAdapterView(Context context) {
        super(context);
    }
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved and restored; the children's state is skipped.
        dispatchFreezeSelfOnly(container);
    }
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @Override
    protected boolean canAnimate() {
        // Layout animations run only when there is at least one item.
        return super.canAnimate() && itemCount > 0;
    }
    protected boolean supportsHardwareAcceleration() {
        // True only when the APIUtil.isSdkAtLeast(11) check passes and this view is hardware
        // accelerated.
        return APIUtil.isSdkAtLeast(11) && isHardwareAccelerated();
    }
}
