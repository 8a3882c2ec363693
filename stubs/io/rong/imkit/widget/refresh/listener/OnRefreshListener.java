// Stand-in for RongCloud IMKit's io.rong.imkit.widget.refresh.listener.OnRefreshListener (not served).
package io.rong.imkit.widget.refresh.listener;

import io.rong.imkit.widget.refresh.SmartRefreshLayout;

public interface OnRefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
