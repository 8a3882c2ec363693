/*
 * Grid layout manager in which the header, footer and the adapter's full-row types take the whole
 * row (for BaseRecyclerViewAdapter lists).
 */
package com.welnotix.android.widget.refresh.managers;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.welnotix.android.adapter.BaseRecyclerViewAdapter;

public class BasicGridLayoutManager extends GridLayoutManager {

    public BasicGridLayoutManager(Context context, int spanCount, final BaseRecyclerViewAdapter adapter) {
        super(context, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                boolean full = type == BaseRecyclerViewAdapter.VIEW_TYPE_HEADER
                        || type == BaseRecyclerViewAdapter.VIEW_TYPE_FOOTER;
                return full ? getSpanCount() : 1;
            }
        });
    }
}
