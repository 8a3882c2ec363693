// Stand-in for RongCloud IMKit's io.rong.imkit.widget.refresh.listener.OnLoadMoreListener (not served).
package io.rong.imkit.widget.refresh.listener;

import io.rong.imkit.widget.refresh.SmartRefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(SmartRefreshLayout refreshLayout);
}
