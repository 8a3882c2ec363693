/*
 * Renders the expanded panel of a group voice chat: nine seat views, a horizontal strip of online
 * viewers, and controls for closing, muting, managing and collapsing. setData fills the seats from
 * the seat list and decides from the first seat, the family-manager check and the official tag
 * whether the close button and manager entry appear. setApplySeatUnreadCount depends on that
 * visibility, so it only has an effect after setData has revealed the manager entry. User actions
 * go either to the GroupChatExpandListener or straight to the GroupVoiceChatManager singleton,
 * while the seat views call back into this class for menus, user cards and the current user's
 * role.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.adapter.GroupVoiceChatExpandViewersAdapter
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.dialog.PPMoreActionDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.manager.GroupVoiceChatManager
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo

class GroupChatExpandView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), GroupVoiceChatExpandListener {


    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_group_chat_expand, this, true)


    private val closeImage = rootView.findViewById<ImageView>(R.id.image_close)
    private val managerContainer = rootView.findViewById<FrameLayout>(R.id.fl_chat_manager)
    private val muteLayout = rootView.findViewById<LinearLayout>(R.id.ll_chat_mute)
    private val muteImage = rootView.findViewById<ImageView>(R.id.image_chat_mute)
    private val muteText = rootView.findViewById<TextView>(R.id.text_chat_mute)
    private val collapseLayout = rootView.findViewById<LinearLayout>(R.id.ll_chat_collapse)

    private val managerTipsView = rootView.findViewById<View>(R.id.view_chat_manager_tips)

    private val hostView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_host)
    private val guestOneView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_one)
    private val guestTwoView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_two)
    private val guestThreeView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_three)
    private val guestFourView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_four)
    private val guestFiveView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_five)
    private val guestSixView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_six)
    private val guestSevenView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_seven)
    private val guestEightView = rootView.findViewById<GroupChatPositionView>(R.id.view_chat_guest_eight)

    private val viewersRecycler = rootView.findViewById<RecyclerView>(R.id.recycler_viewers)
    private val viewersCountText = rootView.findViewById<TextView>(R.id.text_viewers_count)
    private val viewersLayout = rootView.findViewById<LinearLayout>(R.id.ll_chat_viewers)
    private val viewersAdapter = GroupVoiceChatExpandViewersAdapter()

    /**
     * Order matters: position 0 is the host seat, which setData, getCurrentUserVoiceType and the
     * close-button check all treat specially; positions 1 to 8 are guests.
     */
    private val seatViews = arrayOf(hostView,
        guestOneView, guestTwoView, guestThreeView, guestFourView, guestFiveView, guestSixView, guestSevenView, guestEightView)

    /**
     * Holds the last data passed to setData and stays null until then, so close and mic actions
     * issued before it pass a null group id.
     */
    private var groupChatHome: GroupChatHomeResult.GroupChatHome? = null
    private var listener: GroupChatExpandListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_group_chat_expand)

        // RecyclerView初始化
        viewersRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewersRecycler.adapter = viewersAdapter
        viewersAdapter.setOnItemClickListener { _, _, position ->
            // 跳转用户卡片
            viewersAdapter.getItem(position).user_id?.let {
                showUserCard(it)
            }
        }

        // 关闭按钮
        closeImage.setOnClickListener {
            checkShowCloseDialog()
        }

        // 折叠
        collapseLayout.setOnClickListener {
            listener?.onCollapse()
        }

        // 管理员
        managerContainer.setOnClickListener {
            // Only setApplySeatUnreadCount sets this red background, and only for a positive
            // count, so its presence picks the argument: 2 while applications are pending, 0
            // otherwise.
            if (managerTipsView.background == null) {
                listener?.onManagerClick(0)
            } else {
                listener?.onManagerClick(2)
            }
        }

        // 在线观众
        viewersLayout.setOnClickListener {
            // Refreshes the viewer list before telling the listener; the flag tells it whether the
            // current user sees the manager entry, which setData grants only to host-level users.
            GroupVoiceChatManager.getInstance().fetchViewers(null)
            listener?.onViewersClick(managerContainer.visibility == View.VISIBLE)
        }

        // 静音
        muteLayout.setOnClickListener {
            // The selected flag mirrors the value last sent to applyAudioEnabled: selected means
            // true was sent and the muted look is shown, so a click sends the opposite value and
            // redraws to match.
            if (muteLayout.isSelected) {
                // 打开麦克风
                GroupVoiceChatManager.getInstance().applyAudioEnabled(false)
                updateMuteState(false)
            } else {
                // 禁止麦克风
                GroupVoiceChatManager.getInstance().applyAudioEnabled(true)
                updateMuteState(true)
            }
        }
        // Every seat view reports menu, user-card and role queries back to this view through
        // GroupVoiceChatExpandListener.
        for (groupVoiceChatPositionView in seatViews) {
            groupVoiceChatPositionView.setListener(this)
        }
    }

    fun setListener(listener: GroupChatExpandListener) {
        this.listener = listener
    }

    fun setData(data: GroupChatHomeResult.GroupChatHome) {
        this.groupChatHome = data
        // 麦位
        val seatList = data.seat_list
        if (!seatList.isNullOrEmpty()) {
            // Seats are placed by their index field, not by list order: indices 3, 1, 2 go to
            // host, guest one and guest two, the remaining views get null, and any entries beyond
            // nine are dropped.
            val sortedList = seatList.sortedWith(Comparator { o1, o2 -> o1.index - o2.index })
            for (i in seatViews.indices) {
                if (i < sortedList.size) {
                    seatViews[i].setUserData(sortedList[i])
                } else {
                    seatViews[i].setUserData(null)
                }
            }
            // 关闭按钮
            val seatItem = sortedList[0]
            // Host rights come from any one of three checks: the lowest-index seat is "USING" by
            // the current user, the user is a family manager of this group, or the user has an
            // official tag. Any one of these shows and enables the close button and shows the
            // manager entry.
            if ((seatItem.seat_status == "USING" && seatItem.user_id == "${UserUtils.getUserId()}")
                || UserUtils.isFamilyManager(data.id) || hasOfficialTag()) {
                // 我是房主或者管理员
                closeImage.visibility = View.VISIBLE
                closeImage.isEnabled = true
                managerContainer.visibility = View.VISIBLE
            } else {
                closeImage.visibility = View.INVISIBLE
                closeImage.isEnabled = false
                managerContainer.visibility = View.GONE
            }
        } else {
            // An empty seat list clears all nine views but leaves the close button and manager
            // entry as the previous call set them.
            for (groupChatHomeSeatView in seatViews) {
                groupChatHomeSeatView.setUserData(null)
            }
        }
    }

    fun setViewersData(data: GroupVoiceChatViewersResult.Data) {
        val list = data.list ?: emptyList<GroupVoiceChatViewersResult.Item>()
        viewersAdapter.setList(list)
        // The badge shows the total number sent with the data, not the list size, and is hidden
        // whenever the returned list is empty.
        if (list.isEmpty()) {
            viewersCountText.visibility = View.GONE
        } else {
            viewersCountText.visibility = View.VISIBLE
            viewersCountText.text = "${data.number}"
        }
    }

    fun setApplySeatUnreadCount(count: Int) {
        // The count is ignored while the manager entry is hidden, so a count that arrives before
        // setData grants rights is lost until it is sent again.
        if (managerContainer.visibility == View.VISIBLE) {
            if (count > 0) {
                val background = PaintDrawable(Color.parseColor("#FF5454"))
                background.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(4.0f))
                managerTipsView.background = background
            } else {
                managerTipsView.background = null
            }
        }
    }

    private fun checkShowCloseDialog() {
        // Only occupied seats count; when there are none, the chat closes at once without asking
        // for confirmation.
        val seatExists = seatViews.any { it.seatItem?.seat_status == "USING" }
        if (!seatExists) {
            // 没有人在麦上
            GroupVoiceChatManager.getInstance().closeChat(groupChatHome?.id)
        } else {
            PPTipDialog.DialogStepBuilder.create().setContext(context)
                .createTitleSteps("确认要关闭语音模式么？")
                .createContentSteps("当前麦上还有人在聊天\n关闭后所有人都将下麦")
                .setConfirmText("确认关闭")
                .setConfirmListener {
                    GroupVoiceChatManager.getInstance().closeChat(groupChatHome?.id)
                }
                .setCancelText("取消")
                .build().show()
        }
    }

    private fun updateMuteState(muted: Boolean) {
        if (muted) {
            // The selected state and the look are always set together, so the next click reads the
            // state that is actually shown.
            muteLayout.isSelected = true
            muteImage.setImageResource(R.drawable.pp_ic_group_chat_voice_close)
            val background = PaintDrawable(Color.parseColor("#F8E8FF"))
            background.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(20.0f))
            muteLayout.background = background
            muteText.setTextColor(Color.parseColor("#CDBCE7"))
        } else {
            muteLayout.isSelected = false
            muteImage.setImageResource(R.drawable.pp_ic_group_chat_voice_open)
            muteLayout.setBackgroundResource(R.drawable.bg_group_chat_manager)
            muteText.setTextColor(Color.parseColor("#AC74FF"))
        }
    }

    /**
     * 播放音浪动画
     */
    fun updateSoundLevels(list: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>) {
        for (info in list) {
            // Levels below 1 count as silence and start no animation.
            if (info.soundLevel < 1) {
                continue
            }

            val streamID = info.streamID
            for (seatView in seatViews) {
                if (seatView.seatItem?.seat_status == "USING") {
                    var streamId = seatView.seatItem?.stream_id
                    if (!streamId.isNullOrEmpty()) {
                        // A seat's stream id may carry this 20-character prefix while the
                        // mixed-stream info may not, so it is cut off before comparing; for
                        // example "zegotest-YOUR_APPID-abc" compares as "abc".
                        if (streamId.startsWith("zegotest-YOUR_APPID-")) {
                            streamId = streamId.substring(20, streamId.length)
                        }
                        // Every occupied seat with a matching id starts its wave, so one level
                        // entry can animate more than one seat.
                        if (streamID == streamId) {
                            seatView.startWave()
                        }
                    }
                }
            }
        }
    }

    override fun showSeatMenu(userId: String, micOngoing: Boolean) {
        val actions = listOf(
            if (micOngoing) "关闭麦克风" else "开启麦克风",
            "下麦"
        )
        // The dialog hands back the chosen label, so the strings matched in the when block must
        // stay identical to those built in actions.
        PPMoreActionDialog(context, actions) { action ->
            when (action) {
                "关闭麦克风" -> GroupVoiceChatManager.getInstance().updateSeatAudioStatus(userId, true)
                "开启麦克风" -> GroupVoiceChatManager.getInstance().updateSeatAudioStatus(userId, false)
                "下麦" -> GroupVoiceChatManager.getInstance().pullSeat(userId)
            }
        }.show()
    }

    override fun showUserCard(userId: String) {
        // The card is not shown here; the group and user ids are published as JSON under
        // PP_GROUP_SHOW_USER_CARD for whatever observes that key.
        val map = mapOf("groupId" to GroupVoiceChatManager.getInstance().getCurrentGroupId(), "userId" to userId)
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_GROUP_SHOW_USER_CARD, JSONUtils.toJson(map))
    }

    /**
     * Returns 0 when the current user occupies the host seat, 1 when they occupy any guest seat,
     * and 2 otherwise. Both checks require the status "USING", so a seat holding the user's id
     * with any other status does not count.
     */
    override fun getCurrentUserVoiceType(): Int {
        if (seatViews[0].seatItem?.seat_status == "USING"
            && seatViews[0].seatItem?.user_id == "${UserUtils.getUserId()}"){
            return 0    // 房主
        }
        for (i in 1 until seatViews.size) {
            if (seatViews[i].seatItem?.seat_status == "USING"
                && "${UserUtils.getUserId()}" == seatViews[i].seatItem?.user_id) {
                return 1
            }
        }
        return 2
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            // Redraws the mute button from the manager's audio flag each time the panel is shown,
            // using the same mapping as the mute click, where true draws the muted look.
            updateMuteState(GroupVoiceChatManager.getInstance().isAudioEnabled())
        }
    }

    private fun hasOfficialTag(): Boolean {
        // Looks up the current user in the cached group user data; a missing entry or an empty
        // official value means there is no tag.
        val ppFriendUserInfo = PPUserGroupData.instance.getCachedUserInfo("${UserUtils.getUserId()}")
        val official = ppFriendUserInfo?.data?.official
        return !official.isNullOrEmpty()
    }
}
