/*
 * Conversation list adapter that diffs submitted lists off the main thread with DiffCallback and
 * hands each row to a view provider from the IM kit's shared conversation-list ProviderManager.
 * The view type from that manager drives onCreateViewHolder, which asks the same manager for a
 * provider by type, while binding looks the provider up by conversation. When an empty view or
 * empty layout is set and the list is empty, a reserved view type and full-span handling replace
 * the normal rows. Click and long-click go to the listener set through setItemClickListener.
 */
package com.welnotix.android.activity.im.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.widget.adapter.BaseAdapter
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ProviderManager
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imkit.widget.adapter.WrapperUtils

@NBSInstrumented
class NewConversationListAdapter : ListAdapter<BaseUiConversation, ViewHolder>(AsyncDifferConfig.Builder(DiffCallback()).build()) {
    private var emptyView: View? = null
    private var emptyLayoutRes = 0
    private var itemClickListener: BaseAdapter.OnItemClickListener? = null
    private var providerListener: IViewProviderListener<BaseUiConversation>? = null

    /**
     * Comes from the global conversation-list config, so providers registered there also decide
     * how this adapter's rows are built and bound.
     */
    private val providerManager: ProviderManager<BaseUiConversation> = RongConfigCenter.conversationListConfig().providerManager

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        applyFullSpan(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // In span-based layouts the empty view takes the whole row; otherwise the previous span
        // lookup is kept, falling back to 1 span.
        WrapperUtils.onAttachedToRecyclerView(this, recyclerView) { lm, oldLookup, position ->
            if (shouldShowEmptyView()) {
                lm.spanCount
            } else oldLookup?.getSpanSize(position) ?: 1
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The empty view row has no conversation to bind.
        if (shouldShowEmptyView()) return
        bindConversation(holder, position)
        // The listener receives the position captured when this row was bound.
        holder.itemView.setOnClickListener { v -> itemClickListener?.onItemClick(v, holder, position) }
        // With no listener set, long clicks return false, so the event is not consumed.
        holder.itemView.setOnLongClickListener { v -> itemClickListener?.onItemLongClick(v, holder, position) ?: false }
    }

    override fun getItemCount(): Int {
        // An empty list shows the empty view as its single row.
        return if (shouldShowEmptyView()) 1 else super.getItemCount()
    }

    override fun onCurrentListChanged(previousList: MutableList<BaseUiConversation>, currentList: MutableList<BaseUiConversation>) {
        // The diff reports only conversation rows, so the list is redrawn when the empty view row
        // comes or goes.
        if ((emptyLayoutRes != 0 || emptyView != null) && previousList.isEmpty() != currentList.isEmpty()) notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // -200 is reserved for the empty view, so a provider type equal to it would be given the
        // empty view holder instead.
        return if (this.shouldShowEmptyView()) {
            -200
        } else {
            this.providerManager.getItemViewType(getConversation(position), position)
        }
    }

    public override fun getItem(position: Int): BaseUiConversation {
        return getConversation(position)
    }

    fun getConversation(position: Int): BaseUiConversation {
        return super.getItem(position)
    }

    fun bindConversation(holder: ViewHolder, position: Int) {
        val uiConversation = getConversation(position)
        val provider = providerManager.getProvider(uiConversation)
        provider.bindViewHolder(holder, uiConversation, position, currentList, providerListener)
    }

    fun setItemClickListener(listener: BaseAdapter.OnItemClickListener) {
        this.itemClickListener = listener
    }

    private fun shouldShowEmptyView(): Boolean {
        // Both conditions are needed; an empty list with no empty view configured simply shows no
        // rows.
        return (emptyLayoutRes != 0 || emptyView != null) && currentList.isEmpty()
    }

    fun applyFullSpan(holder: ViewHolder) {
        if (shouldShowEmptyView()) {
            WrapperUtils.setFullSpan(holder)
        }
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }

    fun setEmptyLayoutRes(layoutId: Int) {
        emptyLayoutRes = layoutId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder
        if (viewType == -200) {
            // A supplied View takes priority over the layout resource when both are set.
            if (emptyView != null) {
                viewHolder = ViewHolder.createViewHolder(parent.context, emptyView!!)
            } else {
                viewHolder = ViewHolder.createViewHolder(parent.context, parent, emptyLayoutRes)
            }
        } else {
            viewHolder = providerManager.getProvider(viewType).onCreateViewHolder(parent, viewType)
        }
        return viewHolder
    }
}
