/*
 * Single-choice list of question category labels in which the selected row's text is drawn in the
 * highlight colour and every other row in grey. Tapping a row moves the selection, refreshes only
 * the old and new rows, and passes the new index to the listener. setCategories replaces the whole
 * list but keeps the current index.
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
class CSQuestionCategoryAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private val categories = ArrayList<String>()

    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private var selectedPosition = 0

    private var selectedListener: ((position: Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_cs_question_category, parent, false)
        return BaseViewHolder(root)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val textView = holder.getViewOrNull<TextView>(R.id.textCategory) ?: return
        textView.text = categories[position]
        textView.setTextColor(Color.parseColor(if (position == selectedPosition) "#FF347F" else "#5F5F64"))
        // The click handler captures the position bound at this time; setCategories rebinds the
        // rows, so the captured positions are refreshed.
        textView.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            setSelectedPosition(position)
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

    /**
     * Refreshing both rows repaints the old one grey and the new one highlighted. Choosing the
     * current row again rebinds it twice and still calls the listener.
     */
    fun setSelectedPosition(position: Int) {
        val preSelected = selectedPosition
        selectedPosition = position
        notifyItemChanged(preSelected)
        notifyItemChanged(selectedPosition)
        selectedListener?.invoke(selectedPosition)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setOnSelectedListener(listener: ((position: Int) -> Unit)?) {
        this.selectedListener = listener
    }

    fun getOnSelectedListener(): ((position: Int) -> Unit)? {
        return selectedListener
    }
}
