/*
 * Feeds a gift panel list in which each TypeViewData row has a view type and a payload: a Gift, a
 * title String or a nested list of rows. For type 14 rows the holder builds a second
 * RoomGiftAdapter for an inner grid, and it passes the nested list to that adapter on each bind.
 * The outer webView field holds the web view of the last type 14 holder created. nativeToJsWebView
 * sends messages through that web view and release destroys it. Scrolling and onDataChanged only
 * reach the view after attachRecyclerView has stored it.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftItemView
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.hybrid.dsbridge.OnReturnValue
import com.welnotix.android.hybrid.dsbridge.action.system.PublishAction
import com.welnotix.android.hybrid.dsbridge.data.PublishData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

import java.util.UUID

class RoomGiftAdapter(tabName: String) : BaseRecyclerViewAdapter() {
    /**
     * Rows shown by the adapter. updateItems replaces this reference with the caller's list, so
     * release clears the caller's list.
     */
    var items = mutableListOf<TypeViewData>()
    /**
     * selectGift compares this value with a gift's tabName to decide whether the selection belongs
     * to this panel.
     */
    var tabName: String
    var recyclerView: UltimateRecyclerView? = null
    var itemTouchListener: OnGiftItemTouchListener? = null
    /**
     * Set in the RoomGiftViewHolder init for type 14. Each new type 14 holder overwrites it.
     */
    var webView: DX5WebView? = null

    init {
        // getItemId returns the position as the stable id.
        setHasStableIds(true)
        this.tabName = tabName
    }

    /**
     * With isNotify false the data is swapped without any redraw.
     */
    fun updateItems(items: MutableList<TypeViewData>, isNotify: Boolean = true) {
        this.items = items
        if (isNotify) {
            notifyDataSetChanged()
            // recyclerView stays null until attachRecyclerView, so before then only the adapter is
            // notified.
            recyclerView?.onDataChanged()
        }
    }

    fun attachRecyclerView(recyclerView: UltimateRecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.setAdapter(this)
    }

    /**
     * A gift from another tab unchecks every gift here, so only one panel shows a check. The whole
     * list is redrawn either way. With isScroll set, the inner list scrolls to the position that
     * markGiftChecked returns.
     */
    fun selectGift(gift: GiftListResult.Gift, isScroll: Boolean = false) {
        val selectPosition = if (tabName == gift.tabName) {
            markGiftChecked(true, gift)
        } else {
            markGiftChecked(false, gift)
        }
        notifyDataSetChanged()
        if (isScroll)
            recyclerView?.recyclerView?.scrollToPosition(selectPosition)
    }

    /**
     * Walks top-level gift rows and one level of nested row lists. A gift is checked only when
     * both its subGroupName and id match. A nested gift sets the returned position to 0.
     */
    private fun markGiftChecked(checked: Boolean, gift: GiftListResult.Gift): Int {
        var selectPosition = 0
        items.forEachIndexed { index, item ->
            val data = item.data
            if (data is GiftListResult.Gift) {
                if (checked) {
                    data.isChecked =
                        data.subGroupName == gift.subGroupName && gift.id == data.id
                } else {
                    data.isChecked = false
                }
                if (data.isChecked) selectPosition = index
            }else if (data is MutableList<*>) {
                // Nested lists hold the same TypeViewData rows that type 14 rows pass to their
                // inner adapter.
                val list = (data as MutableList<TypeViewData>)
                list.forEachIndexed { _, nestedItem ->
                    val nestedData = nestedItem.data
                    if (nestedData is GiftListResult.Gift) {
                        if (checked) {
                            nestedData.isChecked =
                                nestedData.subGroupName == gift.subGroupName && gift.id == nestedData.id
                        } else {
                            nestedData.isChecked = false
                        }
                        selectPosition = 0
                    }
                }
            }
        }
        return selectPosition
    }

    /**
     * Wraps the activity key name in a BaseMessage with a fixed bridge action, serializes it to
     * JSON and sends it through the page's nativeCallJs handler. Nothing is sent while webView is
     * null. The page's return value is shown as a toast.
     */
    fun nativeToJsWebView(activityName: String) {
        val publishData = PublishData<ActKeyBean>()
        publishData.action = PublishAction().getActionName()
        // A random trackId gives each message its own identifier.
        publishData.trackId = UUID.randomUUID().toString()
        publishData.data = BaseMessage()
        val keyBean = ActKeyBean()
        keyBean.setKeyName(activityName)
        publishData.data.data = keyBean
        publishData.data.action = "bridge.giftPanel.activeActKey"
        LogUtils.d("js", JSONUtils.toJson(publishData))
        val new = webView?.settings?.userAgentString
        LogUtils.d("js", new)
        webView?.callHandler(
            "nativeCallJs",
            arrayOf<Any>(
                JSONUtils.toJson(publishData),
                object : OnReturnValue {
                    override fun onValue(retValue: Any?) {
                        showPrompt(retValue as String?)
                    }

                    fun showPrompt(content: String?) {
                        PromptUtils.showToast(content)
                    }
                }
            )
        )
    }

    /**
     * Clears the rows, destroys and drops the web view, then releases the attached list. After
     * this the adapter reports zero rows.
     */
    fun release() {
        items.clear()
        webView?.destroy()
        webView = null
        recyclerView?.release()
    }

    override fun getItemViewType(position: Int): Int = items[position].type.getViewType()

    override fun getAdapterItemCount(): Int = items.size

    /**
     * All view types share this holder, but only type 14 does any setup. Its nested adapter is
     * created once per holder and reused on every rebind.
     */
    inner class RoomGiftViewHolder(itemView: View, viewType: Int) :
        RecyclerView.ViewHolder(itemView) {
        var adapter: RoomGiftAdapter? = null

        init {
            if (viewType == 14) {
                // Overwrites the outer webView field, so nativeToJsWebView and release act on the
                // latest type 14 holder.
                webView = itemView.findViewById(R.id.mActivityWeb)
                // The inner grid has three columns in a vertical, non-scrolling staggered layout
                // with a transparent background.
                val layoutManager = NoScrollStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView)
                    .setLayoutManager(layoutManager)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView)
                    .setupRefreshView()
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView)
                    .setHasFixedSize(true)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView)
                    .setRecylerViewBackgroundColor(itemView.context.resources.getColor(com.faceunity.R.color.transparent))
                // The nested adapter gets this panel's tabName, so its selectGift tab check
                // matches the outer panel's.
                adapter = RoomGiftAdapter(tabName)
                adapter?.attachRecyclerView(itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView))
            }
        }
    }

    /**
     * Type 12 gets the title layout, type 14 the web layout and every other type the normal gift
     * layout.
     */
    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 根据 viewType 返回对应的 ViewHolder
        return when (viewType) {
            12 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_room_gift_title, parent, false)
                RoomGiftViewHolder(itemView, viewType)
            }

            14 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_activity_web, parent, false)
                RoomGiftViewHolder(itemView, viewType)
            }

            else -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_room_gift_normal, parent, false)
                RoomGiftViewHolder(itemView, viewType)
            }
        }
    }

    override fun onExtendBindView(holder: RecyclerView.ViewHolder?, position: Int) {
        val holder = holder as RoomGiftViewHolder
        val item = items[position].data
        val itemViewType = getItemViewType(position)
        val itemView = holder.itemView

        when (itemViewType) {
            // Types 6 and 13 share the gift cell. The view type is passed on to RoomGiftItemView
            // together with the adapter, holder, position and listener.
            6, 13 -> {
                if (item is GiftListResult.Gift) {
                    itemView.findViewById<RoomGiftItemView>(R.id.roomGiftItemView)
                        .bindGift(
                            itemViewType,
                            item,
                            this,
                            holder,
                            position,
                            itemTouchListener
                        )
                }
            }

            12 -> {
                if (item is String) {
                    val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
                    tvTitle.text = item
                }
            }

            14 -> {
                // A type 14 row must carry a list payload, or this cast throws.
                val giftDataList = item as MutableList<TypeViewData>
                holder.adapter?.updateItems(giftDataList)
                // Set on every bind so touches in the inner grid reach the same listener as the
                // outer cells.
                holder.adapter?.itemTouchListener = itemTouchListener
            }
        }
    }

    interface OnGiftItemTouchListener {
        fun onItemClick(
            adapter: RoomGiftAdapter,
            holder: RecyclerView.ViewHolder,
            position: Int
        )

        fun onItemLongClick(
            adapter: RoomGiftAdapter,
            holder: RecyclerView.ViewHolder,
            position: Int
        )
    }

    override fun getItemId(position: Int): Long {
        // 实现返回唯一ID的逻辑
        return position.toLong()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // A recycled type 14 row has its web view destroyed below, so its holder is not pooled for
        // reuse; the row gets a new holder, which also points webView at its live web view.
        recyclerView.recycledViewPool.setMaxRecycledViews(14, 0)
    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        if (viewHolder is RoomGiftViewHolder) {
            // When a type 14 row is recycled, the web view found by id in that row is destroyed.
            if (viewHolder.itemViewType == 14) {
                val itemView = viewHolder.itemView
                val webView = itemView.findViewById<DX5WebView>(R.id.mActivityWeb)
                webView?.destroy()
            }
        }
    }

    override fun isFullItem(viewType: Int): Boolean {
        // title rows and the activity web row span the whole width
        return viewType == 12 ||
                viewType == 14
    }
}
