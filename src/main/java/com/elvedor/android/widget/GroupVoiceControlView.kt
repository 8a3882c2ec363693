/*
 * Switches a group chat's voice panel between four modes named by viewType strings: join tips,
 * voice open tips, an expanded seat view and a collapsed one. Any other value hides the panel.
 * Only the two chat modes register managerCallback with GroupVoiceChatManager, so seat events,
 * sound levels and room closing reach this view only while a chat view is shown. Switching to a
 * tips mode or detaching unregisters it. The data setters push the same home and viewer data into
 * both chat views, so either one can be shown without reloading. User actions are forwarded to the
 * GroupVoiceControlListener set by the host.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.dialog.GroupVoiceChatSeatActionDialog
import com.elvedor.android.manager.GroupVoiceChatManager
import com.elvedor.android.manager.GroupVoiceChatManagerCallback
import com.elvedor.android.view.GroupConversationTipsView
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo

class GroupVoiceControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Null until the first setViewType call. A null or unknown value means the view is hidden.
     */
    private var viewType: String? = null
    private var controlListener: GroupVoiceControlListener? = null

    private val rootView = LayoutInflater.from(context).inflate(
        R.layout.layout_group_voice_control, this, true)

    private val tipsView: GroupConversationTipsView = rootView.findViewById(R.id.view_group_tips)
    private val expandView: GroupChatExpandView = rootView.findViewById(R.id.view_chat_expand)
    private val collapseView: GroupChatCollapseView = rootView.findViewById(R.id.view_chat_collapse)

    init {
        // One tips view serves both tips modes, so the current viewType decides which listener
        // method a tap calls.
        tipsView.setActionClickListener {
            if (viewType == "group_join_tips") {
                controlListener?.onJoinClick()
            } else if (viewType == "group_voice_open_tips") {
                controlListener?.onOpenClick()
            }
        }
        expandView.setListener(object : GroupChatExpandListener {

            override fun onSeatClick(index: Int) {
                // Reloads the current group's room data first (quitCurrentRoom stays in the room),
                // then lets the listener handle the chosen seat index.
                GroupVoiceChatManager.getInstance().quitCurrentRoom()
                controlListener?.onSeatClick(index)
            }

            override fun onCollapseClick() {
                setViewType("group_voice_collapse_tips")
            }

            override fun onMuteClick(mute: Boolean) {
                controlListener?.onMuteClick(mute)
            }

            override fun onUserClick(userId: String) {
                controlListener?.onUserAction(userId, true)
            }

            override fun onManagerClick(selectIndex: Int) {
                controlListener?.onManageClick(selectIndex)
            }

            override fun onViewersClick(isShowUp: Boolean) {
                controlListener?.onViewersClick(isShowUp)
            }

        })
        collapseView.setListener(object : GroupChatCollapseListener {

            override fun onExpandClick() {
                setViewType("group_voice_expand_tips")
            }

        })
    }

    fun setControlListener(listener: GroupVoiceControlListener) {
        this.controlListener = listener
    }

    /**
     * With check true, the request is ignored while a chat mode is shown. For example,
     * updateViewType("group_join_tips", true) in the collapsed mode changes nothing, while check
     * false always switches.
     */
    fun updateViewType(viewType: String, check: Boolean) {
        if (check && (this.viewType == "group_voice_expand_tips"
                    || this.viewType == "group_voice_collapse_tips")) {
            return
        }
        setViewType(viewType)
    }

    fun setChatHomeData(data: GroupChatHomeResult.GroupChatHome) {
        // Opens the expanded view only when no chat mode is shown, so a user who collapsed the
        // panel stays collapsed as new data arrives.
        if (viewType != "group_voice_expand_tips"
            && viewType != "group_voice_collapse_tips") {
            setViewType("group_voice_expand_tips")
        }
        expandView.setData(data)
        collapseView.setData(data)
    }

    fun setViewersData(data: GroupVoiceChatViewersResult.Data) {
        expandView.setViewersData(data)
        collapseView.setViewersData(data)
    }

    fun setApplySeatData(data: List<GroupVoiceChatApplySeatListResult.Item>) {
        // Only the number of applications is used, so an empty list sets the unread count to zero.
        expandView.setApplySeatUnreadCount(data.size)
    }

    fun isChatViewType(): Boolean {
        return viewType == "group_voice_expand_tips"
                || viewType == "group_voice_collapse_tips"
    }

    fun hasSeatUsers(): Boolean {
        // A missing LiveData value counts as no seats.
        val seatList = GroupVoiceChatManager.getInstance().getHomeLiveData().value?.seat_list ?: emptyList()
        if (seatList.isEmpty()) {
            return false
        }
        // True as soon as one seat is USING or TEMPORARY and carries user_info. A USING seat with
        // null user_info does not count.
        return seatList.filter { seatItem ->
            (seatItem.seat_status == "USING" || seatItem.seat_status == "TEMPORARY") && seatItem.user_info != null
        }.size > 0
    }

    private fun setViewType(viewType: String) {
        // Every call first makes the view visible; the final else branch hides it again for
        // unknown types.
        visibility = View.VISIBLE
        this.viewType = viewType
        if ("group_voice_expand_tips" == viewType) {
            tipsView.visibility = View.GONE
            collapseView.visibility = View.GONE
            expandView.visibility = View.VISIBLE
            GroupVoiceChatManager.getInstance().addCallback(managerCallback)
        } else if ("group_voice_collapse_tips" == viewType) {
            tipsView.visibility = View.GONE
            expandView.visibility = View.GONE
            collapseView.visibility = View.VISIBLE
            GroupVoiceChatManager.getInstance().addCallback(managerCallback)
        } else if ("group_join_tips" == viewType) {
            expandView.visibility = View.GONE
            collapseView.visibility = View.GONE
            GroupVoiceChatManager.getInstance().removeCallback(managerCallback)
            tipsView.visibility = View.VISIBLE
            tipsView.showJoinTips()
        } else if ("group_voice_open_tips" == viewType) {
            expandView.visibility = View.GONE
            collapseView.visibility = View.GONE
            GroupVoiceChatManager.getInstance().removeCallback(managerCallback)
            tipsView.visibility = View.VISIBLE
            tipsView.showVoiceModeTips()
        } else {
            GroupVoiceChatManager.getInstance().removeCallback(managerCallback)
            visibility = View.GONE
        }
    }

    /**
     * Initialized after the init block because of declaration order, so setViewType must not run
     * during construction.
     */
    private val managerCallback = object : GroupVoiceChatManagerCallback {

        override fun showInviteSeat(userInfo: GroupChatHomeResult.SeatUserInfo) {
            GroupVoiceChatSeatActionDialog(context, { if (it) GroupVoiceChatManager.getInstance().receiveInvite() })
                .configure("seat_invite", userInfo).show()
        }

        override fun updateSeatData(seatModel: TakeSeatModel, myself: Boolean) {
            val userId = seatModel.seat?.user_id ?: return
            // The user id is compared as a string. The event is acted on only when the seat
            // belongs to the current user and the manager marks it as their own.
            val currentUser = UserUtils.getUserId().toString() == userId
            if (myself && currentUser) {
                // A FORCE seat change shows a take_seat dialog with the user action as its
                // callback. Any other type forwards the action at once, and a FORCE event without
                // user data does nothing.
                if (seatModel.type == "FORCE") {
                    val user = seatModel.user ?: return
                    GroupVoiceChatSeatActionDialog(context, { if (it) controlListener?.onUserAction(userId, false) })
                        .configure("take_seat", user).show()
                } else {
                    controlListener?.onUserAction(userId, false)
                }
            }
        }

        override fun onSoundLevels(soundLevelList: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>) {
            // Sound levels are drawn only in the expanded view; the collapsed view ignores them.
            if (viewType != "group_voice_expand_tips") {
                return
            }
            expandView.updateSoundLevels(soundLevelList)
        }

        override fun onRoomClosed() {
            controlListener?.onRoomClosed()
        }

    }

    /**
     * Unregisters here as well, since a chat mode leaves the callback registered with the manager.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GroupVoiceChatManager.getInstance().removeCallback(managerCallback)
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun clearViewCache() =
        viewCache.clear()

}
