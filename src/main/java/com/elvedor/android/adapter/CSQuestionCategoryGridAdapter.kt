/*
 * Grid version of the category picker that colours and marks the selected cell, but a tap only
 * reports the position to the listener without changing the selection. The highlight moves only
 * after setSelectedPosition is called and the adapter is then rebound, because storing the index
 * alone triggers no redraw.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class CSQuestionCategoryGridAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private val categories = ArrayList<String>()

    private var selectedPosition = 0

    private var selectedListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_cs_question_category_grid, parent, false)
        return BaseViewHolder(root)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val textView = holder.getViewOrNull<TextView>(R.id.textCategory) ?: return
        textView.text = categories[position]
        textView.setTextColor(Color.parseColor(if (position == selectedPosition) "#FF347F" else "#5F5F64"))
        // isSelected mirrors the choice so that state-dependent drawables in the cell can react to
        // it.
        textView.isSelected = selectedPosition == position
        textView.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Unlike the list adapter, no state changes here; the listener decides what a tap
            // does.
            selectedListener?.invoke(position)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun setCategories(list: List<String>) {
        categories.clear()
        categories.addAll(list)
        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * This only stores the index. With no notify call, the highlight moves on the next rebind, for
     * example after setCategories.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    fun setOnSelectedListener(l: ((position: Int) -> Unit)?) {
        this.selectedListener = l
    }

    fun getOnSelectedListener(): ((position: Int) -> Unit)? {
        return selectedListener
    }
}
