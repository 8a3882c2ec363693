// Stand-in for RongCloud IMKit's copy of SmartRefreshLayout, io.rong.imkit.widget.refresh.SmartRefreshLayout
// (not served): a FrameLayout around the list that holds refresh / load-more state; autoRefresh() and
// autoLoadMore() start them and call the listeners, finishRefresh() / finishLoadMore() end them.
package io.rong.imkit.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.refresh.constant.RefreshState;
import io.rong.imkit.widget.refresh.listener.OnLoadMoreListener;
import io.rong.imkit.widget.refresh.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private RefreshState state = RefreshState.None;
    private View header;
    private View footer;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartRefreshLayout setRefreshHeader(View header) { this.header = header; return this; }

    public SmartRefreshLayout setRefreshFooter(View footer) { this.footer = footer; return this; }

    public View getRefreshHeader() { return header; }

    public View getRefreshFooter() { return footer; }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) { this.enableRefresh = enabled; return this; }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) { this.enableLoadMore = enabled; return this; }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) { this.refreshListener = listener; return this; }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        this.enableLoadMore = enableLoadMore || listener != null;
        return this;
    }

    public RefreshState getState() { return state; }

    /**
     * The library only starts from state None and calls onRefresh after animating the header; this
     * stub starts from any state but Refreshing and calls the listener at once, and finishRefresh
     * leaves RefreshFinish rather than returning to None.
     */
    public boolean autoRefresh() {
        if (!enableRefresh || state == RefreshState.Refreshing) return false;
        state = RefreshState.Refreshing;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoRefreshAnimationOnly() {
        if (state == RefreshState.Refreshing) return false;
        state = RefreshState.Refreshing;
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || state == RefreshState.Loading) return false;
        state = RefreshState.Loading;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        state = RefreshState.RefreshFinish;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        state = RefreshState.LoadFinish;
        return this;
    }
}
