/*
 * Pads each RecyclerView item by half of interval on left, right and top, and gives the first
 * adapter item a full interval on top.
 */
package com.welnotix.android.widget.refresh.managers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FavSpacesItemDecoration(var interval: Int, var space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        outRect.top = interval / 2
        val position = layoutParams.viewAdapterPosition
        outRect.left = interval / 2
        outRect.right = interval / 2
        // Position 0 overrides the earlier top value, so with interval 20 it gets 20 instead of
        // 10.
        if (position == 0) {
            outRect.top = interval
        }
    }
}
