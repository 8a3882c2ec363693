/*
 * The strip of chat tabs over a room's chat feed: the public tab, the star tab and one tab per
 * private chat partner, keyed like RoomFeedMessageView's chat lists (RoomConstant.publicChatTag,
 * RoomConstant.starChatTag, or the partner's user id). A tap on a tab selects it and tells the
 * listener; a long press on a private tab removes the tab and tells the listener with removeTab =
 * true. A tab that receives a message while another is selected shows an unread dot.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.activity.mobile.room.RoomConstant
import com.welnotix.android.cloudapi.result.UserArchiveResult

class RoomChatTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnChildClickListener {
        fun onChildClick(view: View?, key: String, removeTab: Boolean)
    }

    private val container = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val keys = mutableListOf<String>()
    private val titles = mutableMapOf<String, String>()
    private val unread = mutableSetOf<String>()
    private var selectedKey = RoomConstant.publicChatTag
    private var listener: OnChildClickListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(container)
        keys.add(RoomConstant.publicChatTag)
        titles[RoomConstant.publicChatTag] = "公屏"
        keys.add(RoomConstant.starChatTag)
        titles[RoomConstant.starChatTag] = "主播"
        refreshTabs()
    }

    fun setOnChildClickListener(listener: OnChildClickListener?) {
        this.listener = listener
    }

    fun hasTab(key: String): Boolean = keys.contains(key)

    /** Adds (or renames) the private tab of a chat partner; select also selects it. */
    fun updateUserTab(result: UserArchiveResult, select: Boolean) {
        val data = result.data ?: return
        val key = data.id.toString()
        if (!keys.contains(key)) keys.add(key)
        titles[key] = data.nickName ?: key
        if (select) selectedKey = key
        refreshTabs()
    }

    /** Marks a tab unread unless it is the selected one. */
    fun showUnread(key: String) {
        if (key != selectedKey && keys.contains(key)) {
            unread.add(key)
            refreshTabs()
        }
    }

    fun selectUser(key: String) {
        if (!keys.contains(key)) return
        selectedKey = key
        unread.remove(key)
        refreshTabs()
    }

    /** Brings the selected tab into view (after the input method opened or the target changed). */
    fun updateChatTarget() {
        val index = keys.indexOf(selectedKey)
        val child = container.getChildAt(index) ?: return
        post { smoothScrollTo(child.left, 0) }
    }

    fun getSelectIndex(): Int = keys.indexOf(selectedKey)

    /** Rebuilds the tab views from the keys, titles, selection and unread marks. */
    fun refreshTabs() {
        container.removeAllViews()
        for (key in keys) {
            val isPrivate = key != RoomConstant.publicChatTag && key != RoomConstant.starChatTag
            val tab = TextView(context).apply {
                text = (titles[key] ?: key) + (if (unread.contains(key)) " •" else "") + (if (isPrivate) "  ×" else "")
                gravity = Gravity.CENTER
                setPadding(24, 8, 24, 8)
                setTextColor(if (key == selectedKey) Color.WHITE else Color.LTGRAY)
                setOnClickListener { v ->
                    selectUser(key)
                    listener?.onChildClick(v, key, false)
                }
                if (isPrivate) {
                    setOnLongClickListener { v ->
                        keys.remove(key)
                        unread.remove(key)
                        if (selectedKey == key) selectedKey = RoomConstant.publicChatTag
                        refreshTabs()
                        listener?.onChildClick(v, key, true)
                        true
                    }
                }
            }
            container.addView(tab)
        }
    }
}
