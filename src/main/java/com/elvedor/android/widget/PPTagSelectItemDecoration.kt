/*
 * Gives every item left and right insets of `space` and a top inset of `topSpace`, so neighbouring
 * items end up `2 × space` apart.
 */
package com.elvedor.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PPTagSelectItemDecoration(var space: Int, var topSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = space
        outRect.right = space
        outRect.top = topSpace
    }
}
