/*
 * Spaces a two-span staggered feed: every item gets half of space above and below, outer column
 * edges get interval, and inner edges get half of space. It records each position's full-span flag
 * so the top row can be told apart as either one full-span header or two side-by-side items.
 */
package com.welnotix.android.widget.refresh.managers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class HomeSpacesItemDecoration(space: Int, interval: Int) : SpacesItemDecoration(space, interval) {
    /**
     * Filled as items are laid out; only position 0's entry is read to choose the top-row rule.
     */
    var fullSpanByPosition = mutableMapOf<Int, Boolean>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        outRect.bottom = space / 2
        outRect.top = space / 2
        val adapterPosition = layoutParams.viewAdapterPosition
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            fullSpanByPosition[adapterPosition] = layoutParams.isFullSpan
            when {
                layoutParams.isFullSpan -> {
                    outRect.left = interval
                    outRect.right = interval
                }
                layoutParams.spanIndex == 0 -> if (interval > 0) {
                    outRect.left = interval
                    outRect.right = space / 2
                }
                layoutParams.spanIndex == 1 -> if (interval > 0) {
                    outRect.left = space / 2
                    outRect.right = interval
                }
            }
        }
        // 首项满版时只有第一项加顶部间距，否则前两项都加
        val hasFullHeader = fullSpanByPosition[0] ?: false
        // If position 0 has not been laid out yet, its entry is missing, so the two-column rule
        // applies and positions 0 and 1 both get interval on top.
        if (adapterPosition == 0 && hasFullHeader || !hasFullHeader && adapterPosition <= 1) {
            outRect.top = interval
        }
    }
}
