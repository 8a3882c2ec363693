/*
 * Request state a refreshable list reports, so its empty view can pick a hint.
 */
package com.welnotix.android.widget.common.refresh;

public interface RefreshState {
    boolean isRequestFinished();

    boolean isRequestSuccess();

    boolean isRefreshing();

    boolean isNeedLogin();
}
