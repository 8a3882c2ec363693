/*
 * Spaces grid items so that edge columns get a full outer margin, inner gaps are split in half
 * between neighbours, and every item gets a full gap below it.
 */
package com.elvedor.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PPRecommendItemDecoration(
    var space: Int,
    var spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        // `spanCount` must be nonzero. For example, with `spanCount` 3 and space 10, position 4 is
        // column 1, so left and right are both 5; an odd space rounds down, so 9 gives 4.
        val column = childAdapterPosition % spanCount
        val speHalfSpace = space / 2
        if (column == 0) {// left edge view
            outRect.left = space
            outRect.right = speHalfSpace
        } else if (column == spanCount - 1) {// right edge view
            outRect.right = space
            outRect.left = speHalfSpace
        } else {
            outRect.right = speHalfSpace
            outRect.left = speHalfSpace
        }

        outRect.bottom = space

    }


}
