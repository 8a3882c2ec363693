/*
 * Gives every item the same left inset and top inset whatever its position, and sets no right or
 * bottom inset.
 */
package com.elvedor.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PPTagItemDecoration(var space: Int, var topSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = space
        outRect.top = topSpace
    }
}
