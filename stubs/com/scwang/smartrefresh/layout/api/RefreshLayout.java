/* Stand-in for SmartRefreshLayout 1.x RefreshLayout: the layout as handed to listeners and headers. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshState getState();
}
