/*
 * Builds a horizontal bar that holds a love-house icon and a RecyclerView of feature items, and
 * reports every tap as a tag string through a single invite callback. The items list is owned here
 * and pushed whole to the adapter with setList after each change. The savings-jar item is added at
 * construction unless isPeiPei() holds, and setSavingsJarConfig later removes it or puts it back
 * at the front.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SavingsJarConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.elvedor.android.adapter.PrivateBottomListAdapter
import com.elvedor.android.bean.PrivateBottomItem
import com.elvedor.android.bean.isPeiPei

/**
 * 私信栏底部功能View
 */
class PrivateListBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Tag strings passed to the invite callback; they also identify items when the list is
     * searched for the savings-jar entry.
     */
    companion object {
        /**
         * 存钱罐
         */
        const val savingsJarTag = "savings_jar_tag"
        /**
         * 一起打卡
         */
        const val signInTag = "sign_in_tag"
        /**
         * 许个愿
         */
        const val makeWishTag = "make_wish_tag"
        /**
         * 一起做任务
         */
        const val doTaskTag = "do_task_tag"
        /**
         * 兑礼物
         */
        const val exchangeGiftTag = "exchange_gift_tag"

        const val loveHouseTag = "love_house_tag"
    }

    /**
     * Until setInviteCallback is called, taps on the icon and on the items do nothing.
     */
    private var inviteCallback: ((tag: String) -> Unit)? = null

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private val loveHouseIcon: ImageView

    private val listAdapter = PrivateBottomListAdapter()

    /**
     * Holds the bar's contents; the adapter sees them only through setList.
     */
    private val items = mutableListOf<PrivateBottomItem>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(
            DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10), 0
        )
        LayoutInflater.from(context).inflate(
            R.layout.layout_private_list_bottom, this, true
        )
        loveHouseIcon = findViewById(R.id.image_love_house)
        loveHouseIcon.setOnClickListener {
            inviteCallback?.invoke(loveHouseTag)
        }
        val bottomRecyclerView: RecyclerView = findViewById(R.id.recycler_private_list)
        with(bottomRecyclerView) {
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            adapter = listAdapter
        }
        listAdapter.setOnItemClickListener { _, _, position ->
            dispatchItemTag(position)
        }
        // The savings jar is the only item created with true and, when present, it always sits
        // first.
        if (!isPeiPei()) {
            items.add(
                PrivateBottomItem(savingsJarTag, R.drawable.ic_private_bottom_item_saving, "存钱罐", true)
            )
        }
        items.add(PrivateBottomItem(signInTag, R.drawable.ic_private_bottom_item_sign, "一起来打卡", false))
        items.add(PrivateBottomItem(makeWishTag, R.drawable.ic_private_bottom_item_wish, "许个愿", false))
        items.add(PrivateBottomItem(doTaskTag, R.drawable.ic_private_bottom_item_task, "一起做任务", false))
        items.add(PrivateBottomItem(exchangeGiftTag, R.drawable.ic_private_bottom_item_gift, "兑礼物", false))
        listAdapter.setList(items)
    }

    fun setInviteCallback(callback: (tag: String) -> Unit) {
        inviteCallback = callback
    }

    /**
     * State 0 removes the savings-jar item, and any other state adds it at index 0 if it is
     * absent. The adapter is refreshed only when the list actually changed, so repeated calls with
     * the same state leave it alone.
     */
    fun setSavingsJarConfig(config: SavingsJarConfig) {
        if (config.state == 0) {
            val iterator = items.iterator()
            var hasRemove = false
            while (iterator.hasNext()) {
                if (iterator.next().tag == savingsJarTag) {
                    iterator.remove()
                    hasRemove = true
                    // At most one savings-jar item can exist, so the scan stops at the first
                    // match.
                    break
                }
            }
            if (hasRemove) {
                listAdapter.setList(items)
            }
            return
        }
        var hasAdd = false
        for (item in items) {
            if (item.tag == savingsJarTag) {
                hasAdd = true
                break
            }
        }
        if (!hasAdd) {
            items.add(
                0,
                PrivateBottomItem(savingsJarTag, R.drawable.ic_private_bottom_item_saving, "存钱罐", true)
            )
            listAdapter.setList(items)
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon takes no space in the row.
     */
    fun setLoveHouseOpen(open: Boolean) {
        loveHouseIcon.visibility = if (open) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Remembers the results of findViewById; a miss is not stored and is looked up again next
     * time.
     */
    fun findCachedView(id: Int): View? {
        var findView = viewCache[id]
        if (findView == null) {
            findView = this@PrivateListBottomView.findViewById(id)
            if (findView != null) {
                viewCache[id] = findView
            }
        }
        return findView
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Casts the adapter item back to PrivateBottomItem, since the adapter is filled only from
     * items.
     */
    private fun dispatchItemTag(position: Int) {
        val bottomItem = listAdapter.getItem(position) as PrivateBottomItem
        inviteCallback?.invoke(bottomItem.tag)
    }

}
