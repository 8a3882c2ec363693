/*
 * Manages video calls during a game session for the hosting activity. It reads the stored invite
 * message to find this user, the peer and the opponent, decides whether an outgoing call may start
 * and whether it must be paid, and reacts to room events. Outgoing calls go through
 * requestVideoCall, which checks the target and the balance, then makes the activity call after
 * 200 ms. Incoming events arrive on the "GAME_VIDEO_CHAT_ROOM_EVENT" bus as command/payload pairs;
 * they update videoState and the activity's button, and are forwarded to DataChangeNotification.
 * All delayed work shares one main-thread Handler that is cleared on destroy, and setInviteMessage
 * must run before any lookup can return a user.
 */
package com.elvedor.android.helper

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.dialog.PPTipDialog

import kotlin.random.Random

/**
 * Creating an instance is enough to wire it up: init registers it as a lifecycle observer and
 * binds the bus observer to the activity, so both end with the activity.
 */
class GameVideoChatHelper(
    private val activity: PPGamePlayingActivity
) : DefaultLifecycleObserver {

    private val tag = "GameVideoChatHelper"
    /**
     * Every postDelayed task goes through this handler, so onDestroy can drop all pending toasts,
     * dialogs and calls at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * While this is null, every lookup method returns null and hasPlayers is false.
     */
    private var inviteMessage: InviteGameAcceptMessage? = null

    /**
     * Once set, findOpponentInfo returns it and getPeerInfo returns it in multi-player mode, and
     * scheduleVideoCall reads its id when the delayed task runs.
     */
    private var selectedTargetUser: InviteGameAcceptMessage.InviteUserInfo? = null
    /**
     * Values set here: 0 after reset, reject or end; 1 when a call is scheduled or a pick from
     * another user arrives; 2 when a push stream arrives.
     */
    var videoState: Int = 0
    var isVideoCalling: Boolean = false
    /**
     * Overwritten by every GAME_RECEIVE_PICK payload, including this user's own and null, and
     * cleared only by resetState.
     */
    var pickInviteData: PickInviteData? = null
    var isReadyToInvite: Boolean = true

    /**
     * With a players list, returns selectedTargetUser, which may still be null. Otherwise it is a
     * two-party invite: the launcher gets the invitee back and anyone else gets the launcher; if
     * either side is missing the result is null.
     */
    fun getPeerInfo(): InviteGameAcceptMessage.InviteUserInfo? {
        if (hasPlayers()) {
            return selectedTargetUser
        }
        val launchInfo = inviteMessage?.getLaunchInfo()
            ?: return null
        val inviteeInfo = inviteMessage?.getInviteeInfo()
            ?: return null
        return if (UserUtils.getUserId() == launchInfo.getUserId()) {
            inviteeInfo
        } else {
            launchInfo
        }
    }

    /**
     * Prefers the selected user; otherwise returns the first player whose id differs from the
     * current user. For example, players [self, B, C] give B. Returns null when nothing is
     * selected and there is no players list.
     */
    fun findOpponentInfo(): InviteGameAcceptMessage.InviteUserInfo? {
        var target: InviteGameAcceptMessage.InviteUserInfo? = null

        if (selectedTargetUser != null) {
            target = selectedTargetUser
        } else if (hasPlayers()) {
            inviteMessage?.getPlayers()?.let { players ->
                for (item in players) {
                    if (UserUtils.getUserId() != item.getUserId()) {
                        target = item
                        break
                    }
                }
            }
        }

        return target
    }

    /**
     * Linear search of the players list for a matching id, returning the first match; with no
     * players list it always returns null.
     */
    fun findPlayerById(userId: Long?): InviteGameAcceptMessage.InviteUserInfo? {
        var result: InviteGameAcceptMessage.InviteUserInfo? = null
        if (hasPlayers()) {
            inviteMessage?.getPlayers()?.let { players ->
                for (item in players) {
                    if (userId == item.getUserId()) {
                        result = item
                        break
                    }
                }
            }
        }
        return result
    }

    /**
     * The mirror of getPeerInfo. In multi-player mode it returns the player with the current
     * user's id, or null. In two-party mode the launcher gets launchInfo and anyone else gets the
     * invitee.
     */
    fun getSelfInfo(): InviteGameAcceptMessage.InviteUserInfo? {
        if (hasPlayers()) {
            var result: InviteGameAcceptMessage.InviteUserInfo? = null
            inviteMessage?.getPlayers()?.let { players ->
                for (item in players) {
                    if (UserUtils.getUserId() == item.getUserId()) {
                        result = item
                        break
                    }
                }
            }
            return result
        }
        val launchInfo = inviteMessage?.getLaunchInfo()
            ?: return null
        val inviteeInfo = inviteMessage?.getInviteeInfo()
            ?: return null
        return if (UserUtils.getUserId() == launchInfo.getUserId()) {
            launchInfo
        } else {
            inviteeInfo
        }
    }

    /**
     * 设置邀请消息
     */
    fun setInviteMessage(data: InviteGameAcceptMessage?) {
        LogUtils.d(tag, "intent data:$data")
        this.inviteMessage = data
    }

    /**
     * Selects the mode for every lookup: multi-player only when the list exists and is non-empty,
     * two-party otherwise.
     */
    fun hasPlayers(): Boolean {
        return inviteMessage?.getPlayers() != null && (inviteMessage?.getPlayers()?.size ?: 0) > 0
    }

    fun updateSelectedTargetUser(selectedTargetUser: InviteGameAcceptMessage.InviteUserInfo?) {
        this.selectedTargetUser = selectedTargetUser
    }

    /**
     * 判断是否可以发起视频通话
     */
    fun canStartVideoCall(): Boolean {
        val peerInfo = if (hasPlayers()) {
            findOpponentInfo()
        } else {
            getPeerInfo()
        }
        val selfInfo = getSelfInfo()

        // Both users must be known. When the sex values are equal, a received pick is required;
        // when they differ, only self with sex 0 may start. Example: self 0 and peer 1 gives true;
        // self 1 and peer 0 gives false; both 1 with no pick gives false.
        return peerInfo != null && selfInfo != null && if (peerInfo.getSex() == selfInfo.getSex()) {
            pickInviteData != null
        } else {
            selfInfo.getSex() == 0
        }
    }

    /**
     * 显示接收邀请弹窗
     */
    private fun showReceiveInviteDialog(data: PickInviteData) {
        LogUtils.d(tag, "showReceiveInviteVoiceDialog -> $data")
        // In multi-player mode the inviter comes from the payload's user id, not from the current
        // selection.
        val peerInfo = if (hasPlayers()) {
            findPlayerById(data.user?.user_id)
        } else {
            getPeerInfo()
        }
        peerInfo?.let {
            // The first dialog, with a 30 s timeout and the income text, is used when the sex
            // values match or when the peer is 1 and self is 0. Every other pairing gets the paid
            // dialog with a 60 s timeout.
            if (it.getSex() == UserUtils.getSex() || (it.getSex() == 1 && UserUtils.getSex() == 0)) {
                // 用于开启视聊
                PPTipDialog.DialogStepBuilder.create()
                    .addHost(activity)
                    .createContentSteps(
                        if (hasPlayers()) {
                            "${data.user?.nickname}邀请你开启视频"
                        } else {
                            "对方邀请你开启视频"
                        } + "\n接受后，你可获得${data.unit_income}维C/分钟收益"
                    )
                    .withCancelable(false)
                    .setConfirmText("接受")
                    .setConfirmListener { _ ->
                        // The activity learns the call target before acceptance is posted on the
                        // bus.
                        activity.updateCallTargetId(data.user?.user_id)
                        notifyVideoCallState(true, data.pick_id)
                    }
                    .withCountdown(30 * 1000L) {
                        PromptUtils.showToast("邀请已超时取消")
                        notifyVideoCallState(false, data.pick_id)
                    }
                    .setCancelText("残忍拒绝")
                    .setCancelListener { _ ->
                        PromptUtils.showToast("已拒绝对方邀请")
                        notifyVideoCallState(false, data.pick_id)
                    }
                    .build()
                    .show()
            } else {
                // 用于付费开启视聊
                PPTipDialog.DialogStepBuilder.create()
                    .addHost(activity)
                    .createContentSteps(
                        if (hasPlayers()) {
                            "${data.user?.nickname}邀请你发起视频"
                        } else {
                            "对方邀请你发起视频"
                        } + "\n发起视频后，你需支付${data.unit_income}柠檬/分钟"
                    )
                    .withCancelable(false)
                    .setConfirmText("接受")
                    .setConfirmListener { _ ->
                        activity.updateCallTargetId(data.user?.user_id)
                        notifyVideoCallState(true, data.pick_id)
                    }
                    .withCountdown(60 * 1000L) {
                        PromptUtils.showToast("邀请已超时取消")
                        notifyVideoCallState(false, data.pick_id)
                    }
                    .setCancelText("残忍拒绝")
                    .setCancelListener { _ ->
                        PromptUtils.showToast("已拒绝对方邀请")
                        notifyVideoCallState(false, data.pick_id)
                    }
                    .build()
                    .show()
            }
        }
    }

    /**
     * 安排视频通话
     */
    fun scheduleVideoCall() {
        // After 200 ms, videoState becomes 1 and the game switches to video before the activity
        // places the call. The target id is read when the task runs, not when it is posted.
        handler.postDelayed({
            videoState = 1
            PPSmallGameHelper.switchToVideoInGame()
            activity.videoCall(selectedTargetUser?.getUserId())
        }, 200)
    }

    fun requestVideoCall(selectedTargetUser: InviteGameAcceptMessage.InviteUserInfo?) {
        checkAndStartVideoCall(selectedTargetUser)
    }

    /**
     * Restores the defaults and sets the activity's button back to state 0.
     */
    fun resetState() {
        isVideoCalling = false
        pickInviteData = null
        isReadyToInvite = true
        videoState = 0
        activity.updateVideoBtState(0)
    }

    fun clearPendingEvents() {
        // Posts null because the event carries no payload.
        LiveEventBus.get<Any>(PPConstant.EVENT_CLEAR_PENDING).post(null)
    }

    /**
     * 检查并发起视频通话
     */
    private fun checkAndStartVideoCall(selectedTargetUser: InviteGameAcceptMessage.InviteUserInfo?) {
        // The selection is stored before the null check, so a null target also clears the previous
        // selection.
        updateSelectedTargetUser(selectedTargetUser)
        selectedTargetUser ?: run {
            PromptUtils.showToast("对方信息不存在，发起失败")
            activity.updateVideoBtState(0)
            return
        }

        // 机器人对象：随机延迟后提示拒绝
        if (selectedTargetUser.isRobot()) {
            // nextInt(1, 4) yields 1 to 3, so the delay is 1000, 2000 or 3000 ms. No request is
            // sent, only the refusal toast.
            val delayTime = (1000 * Random.nextInt(
                1,
                4
            )).toLong()
            handler.postDelayed({
                PromptUtils.showToast("对方拒绝了你的视频邀请")
                activity.updateVideoBtState(0)
            }, delayTime)
            return
        }

        if (!selectedTargetUser.isSupport()) {
            PromptUtils.showToast("对方版本过低，不支持视频通话")
            activity.updateVideoBtState(0)
            return
        }

        val sex = selectedTargetUser.getSex()
        // When UserUtils reports a picked star and the target's sex is 1, all price checks are
        // skipped.
        if (UserUtils.isPickedStar() && sex == 1) {
            beginVideoCall()
        } else {
            getSelfInfo()?.let { selfInfo ->
                if (hasPlayers() && selfInfo.getSex() == 0 && sex == 0) {
                    PPTipDialog.DialogStepBuilder.create()
                        .addHost(activity)
                        .createContentSteps("是否向女用户付费发起通话\n你需支付${selectedTargetUser.getPrices().video}柠檬/分钟")
                        .withCancelable(false)
                        .setConfirmText("仍要发起")
                        .setConfirmListener { _ ->
                            // The balance is checked when the button is clicked, against the
                            // selfInfo read before the dialog opened. Example: price 10, coins 9
                            // and no free times open the pay dialog.
                            if (selfInfo.hasFreeTimes() || selfInfo.getCoinCount() >= selectedTargetUser.getPrices().video) {
                                beginVideoCall()
                            } else {
                                activity.showPayLiveDialog()
                            }
                        }
                        .setCancelText("我再想想")
                        .setCancelListener { _ ->
                            activity.updateVideoBtState(0)
                        }
                        .build()
                        .show()
                } else if (!selfInfo.hasFreeTimes() && selfInfo.getCoinCount() < selectedTargetUser.getPrices().video) {
                    activity.showPayLiveDialog()
                } else {
                    beginVideoCall()
                }
            } ?: run {
                PromptUtils.showToast("个人信息不存在，发起失败")
                activity.updateVideoBtState(0)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Removes every pending task, so no delayed dialog or call reaches the destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    init {
        // The observer is tied to the activity, so events stop arriving once it is destroyed.
        activity.lifecycle.addObserver(this)
        // 监听游戏内视频通话
        LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java)
            .observe(activity) { eventData ->
                val fromCmd = eventData.first
                val message = eventData.second

                // Commands that are not strings are dropped. Payloads are cast with as?, so a
                // payload of the wrong type is forwarded as null.
                if (fromCmd !is String) return@observe

                when (fromCmd) {
                    "GAME_RECEIVE_PICK" -> {
                        val pickData = message as? PickInviteData
                        pickInviteData = pickData
                        pickData?.run {
                            // An echo of this user's own pick only updates pickInviteData and
                            // triggers no UI.
                            val isSelf = user?.user_id == UserUtils.getUserId()
                            if (!isSelf) {
                                videoState = 1
                                PPSmallGameHelper.switchToVideoInGame()
                                activity.onReceiveVideoCall(this)

                                // The dialog opens 100 ms after the activity has been told about
                                // the incoming call.
                                handler.postDelayed({
                                    showReceiveInviteDialog(this)
                                }, 100)
                            }
                        }
                    }

                    // 发起方收到对方拒绝视频邀请
                    "GAME_INVITE_REJECT" -> {
                        // This branch ends the outgoing attempt: listeners are notified, then the
                        // button and videoState return to 0.
                        PromptUtils.showToast("对方超时未接受视频邀请")
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_RECIVE_PP_REJECT,
                                message as? PPRejectData
                            )
                        activity.updateVideoBtState(0)
                        videoState = 0
                    }

                    "GAME_PUSH_STREAM" -> {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM,
                                message as? PPPushStreamData
                            )
                        // A push stream means the call is live, so the button and videoState move
                        // to 2.
                        activity.updateVideoBtState(2)
                        videoState = 2
                    }

                    "GAME_PULL_STREAM" -> {
                        // The pull stream is only forwarded; neither the button nor videoState
                        // changes.
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_RECIVE_PP_PULL_STREAM,
                                message as? PPPlayingStreamData
                            )
                    }

                    "GAME_VOICE_END" -> {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_RECIVE_PP_PICK_END,
                                message as? PPPEndData
                            )
                        // The end of a call resets the button and videoState but leaves
                        // pickInviteData and isVideoCalling as they are.
                        activity.updateVideoBtState(0)
                        videoState = 0
                    }
                }
            }
    }

    private fun beginVideoCall() {
        scheduleVideoCall()
    }

    fun tick() {
    }

    /**
     * Acceptance posts 1 on the accept event only when the pick id is non-empty. Refusal always
     * posts 100 on the refuse event, whatever the id.
     */
    private fun notifyVideoCallState(agree: Boolean, id: String?) {
        if (agree) {
            if (!id.isNullOrEmpty())
                LiveEventBus.get(PPConstant.EVENT_ACCEPT_VIDEO_INVITE, Int::class.java).post(1)
        } else {
            LiveEventBus.get<Int>(PPConstant.EVENT_REFUSE_VIDEO_INVITE).post(100)
        }
    }
}
