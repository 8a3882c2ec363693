/*
 * RecyclerView adapter with an optional header view (position 0) and load-more footer (last):
 * subclasses give the data rows through getAdapterItemCount, onExtendCreateView and
 * onExtendBindView, and say which view types span the whole row in grid layouts (isFullItem).
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Positions run as an optional header at 0, then getAdapterItemCount data rows, then an optional
 * footer last. With a header, 3 data rows and load more on, getItemCount is 5: position 0 is the
 * header, 1 to 3 are data and 4 is the footer.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 0;
    /**
     * These two values are negative so they differ from VIEW_TYPE_NORMAL. View types returned for
     * data rows must avoid them, or onCreateViewHolder would hand out the header or footer view
     * instead of calling onExtendCreateView.
     */
    public static final int VIEW_TYPE_HEADER = -1001;
    public static final int VIEW_TYPE_FOOTER = -1002;

    protected View customHeaderView;
    protected View customLoadMoreView;
    private boolean loadMoreEnabled;

    /** Number of data rows, without header and footer. */
    public abstract int getAdapterItemCount();

    protected abstract RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType);

    protected abstract void onExtendBindView(RecyclerView.ViewHolder holder, int position);

    /** True when rows of this view type take a whole grid row. */
    protected abstract boolean isFullItem(int viewType);

    /**
     * Adding or removing the header shifts every data position by one, so the whole list is
     * refreshed rather than a single item.
     */
    public void setCustomHeaderView(View view) {
        customHeaderView = view;
        notifyDataSetChanged();
    }

    public View getCustomHeaderView() {
        return customHeaderView;
    }

    /**
     * This does not refresh the list. The footer row appears only when load more is also enabled,
     * so setting the view while load more is already on shows nothing until the next refresh.
     */
    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void enableLoadMore(boolean enabled) {
        // The list is refreshed only on a real change, so repeated calls with the same value do
        // not rebind it.
        if (loadMoreEnabled != enabled) {
            loadMoreEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public boolean isLoadMoreEnabled() {
        // Both the flag and a view are needed, so enabling load more without a footer view adds no
        // row.
        return loadMoreEnabled && customLoadMoreView != null;
    }

    /** Index into the data of the row at an adapter position. */
    public int getDataPosition(int position) {
        // With a header, adapter position 1 maps to data index 0. Position 0 (the header itself)
        // maps to -1, so use this only for data rows.
        return customHeaderView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (isLoadMoreEnabled() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // With no header, no data and load more on, getItemCount is 1 and position 0 is the
        // footer.
        if (isLoadMoreEnabled() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The same view object serves as the holder's item each time. detach first removes it
            // from any earlier parent, because a view can belong to only one parent.
            return new FixedViewHolder(detach(customHeaderView));
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return new FixedViewHolder(detach(customLoadMoreView));
        }
        return onExtendCreateView(parent, viewType);
    }

    private static View detach(View view) {
        // Only a ViewGroup parent can remove the child; a view with any other kind of parent is
        // returned as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are prepared by whoever set them, so they get no per-position
        // binding.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // The position passed on is the raw adapter position, which still counts the header;
        // subclasses should map it with getDataPosition.
        onExtendBindView(holder, position);
    }

    private boolean spansWholeRow(int viewType) {
        return viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER || isFullItem(viewType);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // This runs when the adapter is set on the RecyclerView, so a layout manager assigned
        // later never gets this lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a 3-span grid, the header, the footer and full items take 3 spans, and
                    // other rows take 1.
                    return spansWholeRow(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full width is set on each holder's layout params
        // as the holder is attached.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && spansWholeRow(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /** Holder of the header or footer view. */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
