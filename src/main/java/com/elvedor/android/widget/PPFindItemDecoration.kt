/*
 * Gives every RecyclerView item the same left and right inset of space and a bottom inset of
 * topSpace, with no top inset.
 */
package com.elvedor.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PPFindItemDecoration(var space: Int, var topSpace: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = space
        outRect.left = space
        outRect.bottom = topSpace
    }
}
