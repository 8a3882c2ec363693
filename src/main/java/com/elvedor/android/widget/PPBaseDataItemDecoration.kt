/*
 * Sets gaps around RecyclerView grid items, where spaceCont is the number of columns. The column
 * is taken from the adapter position modulo spaceCont.
 */
package com.elvedor.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 描述: adapter宫格item间距设置
 */
class PPBaseDataItemDecoration(var space: Int, var spaceCont: Int) :RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position=parent.getChildAdapterPosition(view)
        when {
            //设置左右边距
            position %spaceCont ==0  ->{
                outRect.left =space
                outRect.right=space/8
            }
            position %spaceCont==spaceCont-1 ->{
                outRect.right =space
                outRect.left=space/8
            }
            else ->{
                outRect.right=space/8
                outRect.left=space/8

            }
        }
        //设置上下边距
        outRect.top=space/2
        // Every item gets half of space, rounded down, above and below, so two stacked rows are
        // about one space apart.
        outRect.bottom=space/2
    }
}
