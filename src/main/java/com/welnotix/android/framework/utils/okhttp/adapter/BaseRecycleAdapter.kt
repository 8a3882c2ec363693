/*
 * Base list adapter of the network monitor screens: one item layout, an untyped item list set
 * with setData, item click and long-click listeners, and the position being bound
 * (getCurrentPosition); subclasses fill a row in bindViewHolder.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.framework.utils.okhttp.ui.OnItemClickListener
import com.welnotix.android.framework.utils.okhttp.ui.OnItemLongClickListener

abstract class BaseRecycleAdapter(private val context: Context?, private val layoutId: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private val items = ArrayList<Any?>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null
    private var currentPosition = RecyclerView.NO_POSITION

    abstract fun bindViewHolder(holder: BaseViewHolder?, data: Any?)

    /** Replaces the items with a copy of list (null clears) and redraws. */
    fun setData(list: List<*>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    fun getData(): List<Any?> = items

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    /** The position bindViewHolder is filling now (NO_POSITION outside a bind). */
    fun getCurrentPosition(): Int = currentPosition

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(context ?: parent.context)
        return BaseViewHolder(inflater.inflate(layoutId, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        currentPosition = position
        bindViewHolder(holder, items[position])
        currentPosition = RecyclerView.NO_POSITION
        holder.itemView.setOnClickListener { view ->
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(view, pos)
        }
        holder.itemView.setOnLongClickListener { view ->
            val pos = holder.adapterPosition
            pos != RecyclerView.NO_POSITION && (onItemLongClickListener?.onItemLongClick(view, pos) ?: false)
        }
    }
}
