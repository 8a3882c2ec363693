/*
 * Popup panel that lists game emojis in a six-column grid and sends the tapped one as a chat
 * message. show fills the inner adapter from the "gameEmojis" entry of the cached properties, then
 * places the panel near the top of the window. A tap builds a "game_emoji" message with the
 * current user id and the emoji's pic and id, sends it as a SEND_MESSAGE command, and dismisses
 * the panel.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.BasePopupWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.SmallGameEmojiItem

class PPSmallGameEmojiPanelPop(context: Context) : BasePopupWindow(context) {

    private val adapter:SmallGameEmojiListAdapter

    init {
        isOutsideTouchable = true
        val emojiRV = mRootView.findViewById<RecyclerView>(R.id.emojiList)
        emojiRV.layoutManager = GridLayoutManager(context, 6)
        adapter = SmallGameEmojiListAdapter()
        mRootView.findViewById<RecyclerView>(R.id.emojiList).adapter = adapter
    }

    /**
     * Returns null, never an empty list, when the properties are missing, when the key is absent
     * or empty, or when the JSON parses to nothing, so callers only need a null check.
     */
    fun getEmojiListConfig(): List<SmallGameEmojiItem>? {
        val properties = Cache.getProperties()
        if (properties != null) {
            val json = properties["gameEmojis"]
            if (json != null && !json.isEmpty()) {
                // TypeToken captures the full List<SmallGameEmojiItem> type, which a plain class
                // literal would lose to erasure.
                val jsonType = object : TypeToken<List<SmallGameEmojiItem>>() {}.type
                val emojiItems = JSONUtils.fromJson(json, jsonType) as List<SmallGameEmojiItem>?
                if (emojiItems != null && emojiItems.isNotEmpty()) {
                    return emojiItems
                }
            }
        }
        return null
    }


    fun show(anchor: View) {
        val emojiItems:List<SmallGameEmojiItem>? = getEmojiListConfig()
        // When the config is null, the adapter keeps whatever items an earlier show loaded, so the
        // panel can show old emojis or none at all.
        if (emojiItems != null) {
            adapter.replaceItems(emojiItems.toMutableList())
            adapter.notifyDataSetChanged()
        }
        // Measures with unspecified specs so the root view has a size before the popup is placed.
        mRootView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Gravity.TOP with a 74dp y offset puts the panel 74dp below the top of the window, for
        // example 222px at 3x density.
        showAtLocation(anchor, Gravity.TOP, 0, DisplayUtils.toAutoSizePixels(74))
    }

    @NBSInstrumented
    inner class SmallGameEmojiListAdapter : BaseRecyclerViewAdapter() {
        var items: MutableList<SmallGameEmojiItem> = ArrayList()

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach it.
         */
        fun replaceItems(list: MutableList<SmallGameEmojiItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int {
            return items.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.small_game_emoji_panel_item, parent, false)
            return SmallGameEmojiViewHolder(view)
        }

        inner class SmallGameEmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder: SmallGameEmojiViewHolder = viewHolder as SmallGameEmojiViewHolder
            val item: SmallGameEmojiItem = items[position]
            holder.itemView.apply {
                ImageUtils.loadSized(findViewById<ImageView>(R.id.pic), item.pic, DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), R.drawable.default_img)
                setOnClickListener {
                    sendEmoji(item)
                    // Sending and dismissing happen together, so each tap sends exactly one emoji
                    // and closes the panel.
                    dismiss()
                }
            }
        }

        override fun isFullItem(itemType: Int): Boolean {
            return true
        }
    }

    /**
     * A null item still sends a message, with null pic and id.
     */
    fun sendEmoji(item: SmallGameEmojiItem?) {
        val msg = Message.SmallGameEmojiMsg()
        msg.action = "game_emoji"
        msg.data = Message.SmallGameEmojiMsg.Data()
        msg.data.sender_user_id = UserUtils.getUserId()
        msg.data.pic = item?.pic
        msg.data.id = item?.id

        val json = msg.toJsonString()
        CommandCenter.getInstance().send(Command(CommandID.SEND_MESSAGE, json))
    }

    //判断导航栏是否显示
    private val navigationBarHeight: Int
        get() = if (!KeyboardHeightProvider.isNavigationBarShown(mContext,
                ActivityManager.getInstance().topActivity.window)) {
            0
        } else {
            // When the bar is shown, the height comes from the platform's navigation_bar_height
            // dimension resource, looked up by name. Otherwise it is 0.
            mContext.resources.getDimensionPixelSize(mContext.resources
                .getIdentifier("navigation_bar_height", "dimen", "android"))
        }

    override fun getLayoutId(): Int {
        return R.layout.small_game_emoji_panel_dialog
    }
}
