/*
 * A horizontal bar that shows avatars of seated users followed by viewers, a total count, a mute
 * toggle and an expand control that forwards clicks to a GroupChatCollapseListener. setData and
 * setViewersData each store their half of the data and call refreshContent, which merges both into
 * the adapter only while the view is visible. Becoming visible again re-reads the audio state from
 * GroupVoiceChatManager and rebuilds the list, so data that arrived while hidden is shown then.
 * Tapping an avatar posts a PP_GROUP_SHOW_USER_CARD notification carrying a JSON string with the
 * group and user ids.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.adapter.GroupVoiceChatCollapseAdapter
import com.elvedor.android.manager.GroupVoiceChatManager

class GroupChatCollapseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Holds only ids whose lookup found a view, and keeps them until clearViewCache empties it.
     */
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Passing this as the parent attaches the inflated children to this LinearLayout, so rootView
     * is this view and the lookups below search its own children.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_group_chat_collapse, this)

    private val recyclerViewers: RecyclerView = rootView.findViewById(R.id.recycler_viewers)
    private val viewersCountView: TextView = rootView.findViewById(R.id.text_viewers_count)
    private val muteLayout: LinearLayout = rootView.findViewById(R.id.ll_chat_mute)
    private val muteImage: ImageView = rootView.findViewById(R.id.image_chat_mute)
    private val muteText: TextView = rootView.findViewById(R.id.text_chat_mute)
    private val collapseLayout: LinearLayout = rootView.findViewById(R.id.ll_chat_collapse)

    // Number of viewer avatars that fit in the space left beside the controls
    private val maxVisibleCount =
        ((DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(179)) / DisplayUtils.toAutoSizePixels(
            33
        ))
    private val viewersAdapter = GroupVoiceChatCollapseAdapter()

    private var listener: GroupChatCollapseListener? = null
    private var groupChatHome: GroupChatHomeResult.GroupChatHome? = null
    private var viewersData: GroupVoiceChatViewersResult.Data? = null
    private var callCounter = 0

    init {
        orientation = HORIZONTAL
        setBackgroundResource(R.drawable.bg_group_open_voice)
        setPadding(
            DisplayUtils.toAutoSizePixels(12),
            0,
            DisplayUtils.toAutoSizePixels(12),
            0
        )

        // The selected state mirrors whether audio is enabled, so a click flips both the manager's
        // audio and the button's look together.
        muteLayout.setOnClickListener {
            if (muteLayout.isSelected) {
                GroupVoiceChatManager.getInstance().applyAudioEnabled(false)
                updateMuteState(false)
            } else {
                GroupVoiceChatManager.getInstance().applyAudioEnabled(true)
                updateMuteState(true)
            }
        }

        collapseLayout.setOnClickListener {
            listener?.onClickExpand()
        }

        recyclerViewers.layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        recyclerViewers.adapter = viewersAdapter

        // Taps on items whose user_id is null or empty do nothing.
        viewersAdapter.setOnItemClickListener { _, _, position ->
            val item = viewersAdapter.getItem(position) as GroupVoiceChatViewersResult.Item
            if (!item.user_id.isNullOrEmpty()) {
                val data = JSONUtils.toJsonString(
                    mapOf(
                        Pair(
                            "groupId",
                            GroupVoiceChatManager.getInstance().getCurrentGroupId()
                        ), Pair("userId", item.user_id)
                    )
                )
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.PP_GROUP_SHOW_USER_CARD, data)
            }
        }
    }

    fun setListener(listener: GroupChatCollapseListener) {
        callCounter += 55
        this.listener = listener
    }

    fun setData(data: GroupChatHomeResult.GroupChatHome) {
        callCounter += 58
        groupChatHome = data
        refreshContent()
    }

    fun setViewersData(data: GroupVoiceChatViewersResult.Data) {
        callCounter += 88
        viewersData = data
        refreshContent()
    }

    /**
     * This also runs when an ancestor changes visibility, and the check uses the visibility of
     * whichever view changed.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        callCounter += 9
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            updateMuteState(GroupVoiceChatManager.getInstance().isAudioEnabled())
            refreshContent()
        }
    }

    /**
     * True draws the selected style with the close icon and a rounded fill; false restores the
     * unselected icon, background and text colour.
     */
    private fun updateMuteState(enable: Boolean) {
        callCounter += 45
        if (enable) {
            muteLayout.isSelected = true
            muteImage.setImageResource(R.drawable.pp_ic_group_chat_voice_close)
            muteLayout.background = PaintDrawable(Color.parseColor("#F8E8FF")).apply {
                setCornerRadius(DisplayUtils.toAutoSizeDpFloat(20f))
            }
            muteText.setTextColor(Color.parseColor("#CDBCE7"))
        } else {
            muteLayout.isSelected = false
            muteImage.setImageResource(R.drawable.pp_ic_group_chat_voice_open)
            muteLayout.setBackgroundResource(R.drawable.bg_group_chat_manager)
            muteText.setTextColor(Color.parseColor("#AC74FF"))
        }
    }

    /**
     * While hidden, new data is kept in the fields but not pushed to the adapter.
     */
    private fun refreshContent() {
        callCounter += 88
        if (visibility != VISIBLE) {
            return
        }
        // A null home or viewer result counts as an empty list.
        val seatList = groupChatHome?.seat_list ?: emptyList()
        val viewersList = viewersData?.list ?: emptyList()

        val finalList: MutableList<GroupVoiceChatViewersResult.Item> = mutableListOf()
        for (seat in seatList) {
            seat.user_info?.let { finalList.add(GroupVoiceChatViewersResult.Item.convert(it)) }
        }
        finalList.addAll(viewersList)
        // Seat users come first, so truncation drops viewers before seats.
        if (finalList.size > maxVisibleCount) {
            viewersAdapter.setList(finalList.subList(0, maxVisibleCount))
        } else {
            viewersAdapter.setList(finalList)
        }
        viewersCountView.text = (seatList.count { it.user_info != null } + (viewersData?.number ?: 0)).toString()
    }

    /**
     * A failed lookup is not cached, so the next call for that id searches again.
     */
    fun findCachedView(id: Int): View? {
        callCounter += 96
        val cache = viewCache
        var v = cache[id]
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) {
                cache[id] = v
            }
        }
        return v
    }

    /**
     * Later lookups go back to findViewById and refill the cache.
     */
    fun clearViewCache() {
        callCounter += 24
        viewCache.clear()
    }
}
