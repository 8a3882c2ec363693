/*
 * A RecyclerView inside a pull-to-refresh layout, with an empty view shown when the adapter has no
 * rows, an optional header (setNormalHeader) and paged load-more (OnLoadMoreListener, told when the
 * list is scrolled to its last row). The one-letter names are the forms callers use:
 * a setEmptyView, d isLoadingMore, e setCurrentPage, j isRefreshing, l setupRefreshView,
 * m finishRefresh, o back to the first page, q reattachLayout.
 */
package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.adapter.BaseRecyclerViewAdapter;

/**
 * Builds its own view tree in the constructor: the frame holds a SwipeRefreshLayout that wraps the
 * RecyclerView, and any empty view is added later as a second child of the frame. Load-more is
 * started only from the scroll listener through checkLoadMore, and the loadingMore flag then
 * blocks further triggers. That flag is cleared by adapter inserts or full changes, and by
 * finishRefresh, setLoadMoreState, initLoadState and reenableLoadMore.
 */
public class UltimateRecyclerView extends FrameLayout {

    /** Empty view policies: when the empty view shows (first) and when it starts (second). */
    public static final int EMPTY_VIEW_POLICY = 0;
    /**
     * All of these aliases hold 0, the same value as EMPTY_VIEW_POLICY; updateEmptyView only acts
     * differently for the value 1, EMPTY_VIEW_ON_REFRESH_POLICY.
     */
    public static final int EMPTY_POLICY = EMPTY_VIEW_POLICY;
    public static final int EMPTY_SHOW_POLICY = EMPTY_VIEW_POLICY;
    public static final int e = EMPTY_VIEW_POLICY;
    public static final int EMPTY_VIEW_ON_REFRESH_POLICY = 1;
    /**
     * These init-policy names all hold 0 as well.
     */
    public static final int EMPTY_VIEW_INIT_POLICY = 0;
    public static final int EMPTY_INIT_POLICY = EMPTY_VIEW_INIT_POLICY;
    public static final int STARTUP_POLICY = EMPTY_VIEW_INIT_POLICY;
    public static final int EMPTY_VIEW_MODE = EMPTY_VIEW_INIT_POLICY;
    public static final int i = EMPTY_VIEW_INIT_POLICY;

    /** Told when the list is scrolled to its last row and more pages may come. */
    public interface OnLoadMoreListener {
        /**
         * itemsCount is adapter.getItemCount(), so it counts every row the adapter reports, and
         * maxLastVisiblePosition is the last row on screen when the trigger fired.
         */
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    private View emptyView;
    /**
     * With the default 0, the empty view shows whenever the adapter has zero rows, even while a
     * refresh is running.
     */
    private int emptyPolicy = EMPTY_VIEW_POLICY;
    private View normalHeader;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * This is only the caller's wish; the swipe layout is enabled only when this is true and a
     * refresh listener is also set.
     */
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Set true by checkLoadMore when it calls the listener, and kept true until something clears
     * it, so one scroll to the bottom asks for one page.
     */
    private boolean loadingMore;
    /**
     * Raised by one on each load-more trigger and set back to 0 by initLoadState.
     */
    private int currentPage;

    /**
     * Registered on whichever adapter setAdapter installs; inserts and full changes count as a
     * load-more having delivered rows, so they clear loadingMore before the empty view is checked.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loadingMore = false;
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            // Removals only re-check the empty view; loadingMore keeps its value.
            updateEmptyView();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The refresh layout starts disabled because no listener exists yet; the scroll listener
     * checks for load-more on every onScrolled callback, including small ones.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    /**
     * The recycler and refresh layout are built in the constructor; subclasses that call this again
     * get the default state back: refresh off and a vertical linear layout manager.
     */
    protected void initView() {
        mSwipeRefreshLayout.setEnabled(false);
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * The old adapter is unregistered first so it can no longer change the empty view. The header
     * and load-more views are handed over before setAdapter, so the adapter already has them at
     * its first layout. The empty view is then updated at once, so an adapter that starts empty
     * shows it without waiting for a change event.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter instanceof BaseRecyclerViewAdapter && normalHeader != null) {
            ((BaseRecyclerViewAdapter) adapter).setCustomHeaderView(normalHeader);
        }
        if (adapter instanceof BaseRecyclerViewAdapter && loadMoreView != null) {
            ((BaseRecyclerViewAdapter) adapter).setCustomLoadMoreView(loadMoreView);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setRecylerViewBackgroundColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    public void setRefreshBackground(int colorRes) {
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(colorRes);
    }

    /** Header row above the data rows (given to a BaseRecyclerViewAdapter). */
    public void setNormalHeader(View header) {
        normalHeader = header;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) adapter).setCustomHeaderView(header);
        }
    }

    // ---- empty view

    public void setEmptyView(int layoutRes, int emptyViewPolicy, int initPolicy) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        emptyPolicy = emptyViewPolicy;
        addView(emptyView);
        emptyView.setVisibility(GONE);
        updateEmptyView();
    }

    public void a(int layoutRes, int emptyViewPolicy, int initPolicy) {
        setEmptyView(layoutRes, emptyViewPolicy, initPolicy);
    }

    public View getEmptyView() {
        return emptyView;
    }

    /**
     * For a BaseRecyclerViewAdapter the count comes from getAdapterItemCount, not getItemCount.
     * For example, with 0 rows, policy 1 and a refresh running, the view stays hidden;
     * finishRefresh re-checks it and it shows. With no adapter it is always hidden.
     */
    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        int rows = adapter instanceof BaseRecyclerViewAdapter
                ? ((BaseRecyclerViewAdapter) adapter).getAdapterItemCount()
                : adapter != null ? adapter.getItemCount() : 0;
        boolean show = adapter != null && rows == 0
                && !(emptyPolicy == EMPTY_VIEW_ON_REFRESH_POLICY && isRefreshing());
        emptyView.setVisibility(show ? VISIBLE : GONE);
    }

    /** The adapter's data changed: refresh the rows and the empty view. */
    public void onDataChanged() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    // ---- refresh

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Calling setEnableRefresh(true) before setDefaultOnRefreshListener leaves swiping disabled,
     * because setting the listener does not enable it. Call setupRefreshView, or this method,
     * after the listener is set.
     */
    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
        mSwipeRefreshLayout.setEnabled(enabled && refreshListener != null);
    }

    public void enableRefresh() {
        setEnableRefresh(true);
    }

    /** Applies the refresh switch once the listener is set. */
    public void setupRefreshView() {
        mSwipeRefreshLayout.setEnabled(refreshEnabled && refreshListener != null);
    }

    public void l() {
        setupRefreshView();
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return mSwipeRefreshLayout.isRefreshing();
    }

    public boolean j() {
        return isRefreshing();
    }

    /** Ends a refresh or a load-more and updates the empty view. */
    public void finishRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        updateEmptyView();
    }

    public void m() {
        finishRefresh();
    }

    /** Shows the refresh spinner and asks the listener for data after the delay. */
    public void autoRefresh(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
            }
        }, delayMillis);
    }

    // ---- load more

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * This leaves loadingMore untouched; reenableLoadMore also clears it.
     */
    public void enableLoadmore() {
        loadMoreEnabled = true;
    }

    /** Footer shown under the rows while more pages can load (handed to a BaseRecyclerViewAdapter). */
    private View loadMoreView;

    /**
     * This follows the same rules as setNormalHeader: the view is stored for later adapters and
     * given now to a BaseRecyclerViewAdapter.
     */
    public void setLoadMoreView(View view) {
        loadMoreView = view;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) adapter).setCustomLoadMoreView(view);
        }
    }

    /** Allows loading more pages again after the last page was reached. */
    public void reenableLoadMore() {
        enableLoadmore();
        loadingMore = false;
    }

    /** Ends a pull-to-refresh. */
    public void stopRefreshing() {
        finishRefresh();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    /** 0 stops loading more pages, any other value allows it. */
    public void setLoadMoreState(int state) {
        loadMoreEnabled = state != 0;
        loadingMore = false;
    }

    /**
     * loadMoreEnabled is not changed here.
     */
    public void initLoadState() {
        loadingMore = false;
        currentPage = 0;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean d() {
        return isLoadingMore();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void e(int page) {
        setCurrentPage(page);
    }

    /** Back to the first page, scrolled to the top. */
    public void o() {
        initLoadState();
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Nothing fires without a listener, while load-more is disabled, while a page is in flight, or
     * during a refresh. With 20 rows and the last visible row at 19, loadingMore becomes true,
     * currentPage goes from 0 to 1 and loadMore(20, 19) is called. An empty adapter never
     * triggers.
     */
    private void checkLoadMore() {
        if (onLoadMoreListener == null || !loadMoreEnabled || loadingMore || isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (lm == null || adapter == null) {
            return;
        }
        int last = lastVisible(lm);
        int count = adapter.getItemCount();
        if (count > 0 && last >= count - 1) {
            loadingMore = true;
            currentPage++;
            onLoadMoreListener.loadMore(count, last);
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids take the first branch. A staggered
     * grid uses the highest position over all its spans, so [17, 19] gives 19. Any other manager
     * gives -1, which never reaches count - 1.
     */
    private static int lastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }

    // ---- layout manager swaps (e.g. after the view is recreated)

    public void reattachLayout() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        mRecyclerView.setAdapter(null);
        mRecyclerView.setAdapter(adapter);
    }

    public void restoreLayout() {
        reattachLayout();
    }

    public void refreshLayout() {
        reattachLayout();
    }

    public void q() {
        reattachLayout();
    }

    /** Drops the adapter and listeners when the owner goes away. */
    public void release() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        mRecyclerView.setAdapter(null);
        onLoadMoreListener = null;
        refreshListener = null;
        mSwipeRefreshLayout.setOnRefreshListener(null);
    }
}
