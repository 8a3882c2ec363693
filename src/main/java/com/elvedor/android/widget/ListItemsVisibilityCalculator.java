/*
 * Receives a RecyclerView's scroll callbacks to work out which list items are visible.
 */
package com.elvedor.android.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface ListItemsVisibilityCalculator {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
