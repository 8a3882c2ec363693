/*
 * Adds gutters to two-column grids built by either StaggeredGridLayoutManager or
 * GridLayoutManager: each column's outer edge gets space, the shared inner edge is split between
 * the two columns, and items get a fractional bottom gap. The hasHeader flag, fixed by the
 * constructor used, decides whether position 0 is a full-width header left without offsets or
 * whether the first two items get a top gap of space instead.
 */
package com.welnotix.android.widget.refresh.managers

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class SpacesItemDecoration : RecyclerView.ItemDecoration {
    protected var space = 0
    protected var interval = 0
    /**
     * True for the first two constructors; only the Boolean constructor can clear it.
     */
    protected var hasHeader = false

    constructor(space: Int) {
        this.space = space
        hasHeader = true
    }

    constructor(space: Int, interval: Int) {
        this.space = space
        hasHeader = true
        this.interval = interval
    }

    constructor(space: Int, hasHeader: Boolean) {
        this.space = space
        this.hasHeader = hasHeader
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (!layoutParams.isFullSpan) {
                if (layoutParams.spanIndex == 0) {
                    outRect.left = space
                    // A nonzero interval replaces space as the inner gutter: space 20 with
                    // interval 10 gives each column 5 on its inner side, so the columns sit 10
                    // apart instead of 20.
                    if (interval > 0) {
                        outRect.right = interval / 2
                    } else {
                        outRect.right = space / 2
                    }
                    outRect.bottom = space / 2
                } else if (layoutParams.spanIndex == 1) {
                    if (interval > 0) {
                        outRect.left = interval / 2
                    } else {
                        outRect.left = space / 2
                    }
                    outRect.right = space
                    outRect.bottom = space / 2
                }
            }
        } else if (layoutParams is GridLayoutManager.LayoutParams) {
            //满版HeaderView
            if (hasHeader && (layoutParams.viewAdapterPosition == 0)) {
                // Returning early leaves the header's offsets untouched and also skips the top
                // rule below.
                return
            }
            if (layoutParams.spanIndex == 0) {
                outRect.left = space
                outRect.right = space / 2
                outRect.bottom = space / 3
            } else if (layoutParams.spanIndex == 1) {
                outRect.left = space / 2
                outRect.right = space
                outRect.bottom = space / 3
            }
        }
        // With a header, every item's top is zeroed, since the header itself supplies the gap
        // above the grid.
        if (!hasHeader && (layoutParams.viewAdapterPosition == 0 || layoutParams.viewAdapterPosition == 1)) {
            outRect.top = space
        } else {
            outRect.top = 0
        }
    }
}
