// Stand-in for RongCloud IMKit's io.rong.imkit.widget.refresh.constant.RefreshState (not served).
package io.rong.imkit.widget.refresh.constant;

public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish, PullUpToLoad, Loading, LoadFinish
}
