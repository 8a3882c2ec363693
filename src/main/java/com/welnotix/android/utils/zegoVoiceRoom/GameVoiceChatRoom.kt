/*
 * Runs an in-game voice call between the current user and another player on a shared Zego
 * live-room instance. Incoming events arrive as trigger/payload pairs on an event bus and are
 * dispatched to invite dialogs, stream start, teardown and balance handling, while outgoing
 * actions (invite, accept or reject, hang up, status check) go through RetrofitRepo requests. A
 * call flows from an invite or an accepted invite to a GAME_PUSH_STREAM event, then
 * startPushStream, loginRoom, startPublishStream, the publish callback and addPublishTarget2; the
 * opponent's audio starts separately on GAME_PULL_STREAM. Player identities come from the message
 * given to setInviteMessage, and logoutAudioRoom is the single teardown path that clears the pick,
 * push and play data.
 */
package com.welnotix.android.utils.zegoVoiceRoom

import android.Manifest
import android.os.Handler
import android.os.Looper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.PPBalanceNotEnough
import com.welnotix.android.cloudapi.data.PPEndResultData
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage.InviteUserInfo
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.bean.CheckPickInfo
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.bean.ZegoPublishExtraInfo
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.helper.removeTestPrefix
import com.elvedor.android.repo.RetrofitRepo
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality
import com.zego.zegoliveroom.entity.ZegoRoomInfo
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import org.json.JSONObject

/**
 * Registers itself as a lifecycle observer and event-bus observer during construction, and its
 * permission launcher is registered as a property initializer, so it must be created while the
 * activity may still register for activity results.
 */
class GameVoiceChatRoom(private val activity: PPGamePlayingActivity) : DefaultLifecycleObserver {
    private var stateCounter = 0

    private val tag = "GameVoiceChatRoom"

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shared Zego instance: the callbacks bound here replace any others set on it until
     * logoutAudioRoom sets them to null.
     */
    private val zegoLiveRoom = ZegoApiManager.getInstance().getLiveRoom()

    /**
     * Source of every player lookup; a non-empty players list switches the lookups from the
     * launcher/invitee pair to the list.
     */
    private var inviteMessage: InviteGameAcceptMessage? = null
    /**
     * Last received invite; canConnect checks it, and the deferred accept after a permission grant
     * reads its pick_id.
     */
    private var pickInviteData: PickInviteData? = null
    /**
     * Set on GAME_PUSH_STREAM; its pick_id is what hangUpVoiceCall and checkPickStatus send, so
     * both do nothing before a push event or after logout.
     */
    private var pushStreamData: PPPushStreamData? = null
    /**
     * Kept so logoutAudioRoom can stop the played stream.
     */
    private var playingStreamData: PPPlayingStreamData? = null

    /**
     * Remaining loginRoom retries; each failed login decrements it, and at 0 a failure is reported
     * instead of retried.
     */
    private var retryCount = 3
    /**
     * Action to resume once RECORD_AUDIO is granted: 0 re-runs handleInviteTarget for targetUser,
     * 1 accepts the pick in pickInviteData, -1 means none; it is reset to -1 after every
     * permission result.
     */
    private var permissionAction = -1

    /**
     * Result arrives asynchronously through handlePermissionResult, which is why the pending
     * action is kept in permissionAction rather than passed along.
     */
    private val permissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        handlePermissionResult(isGranted)
    }

    /**
     * Invitee chosen by requestVoiceInvite; with a players list it is also what getOpponentInfo
     * and findTargetUser return first.
     */
    private var targetUser: InviteUserInfo? = null

    /**
     * Becomes true when an invite is sent or an invite answer succeeds, and false on logout;
     * hangUpVoiceCall does nothing while it is false.
     */
    private var inVoiceCall = false

    init {
        activity.lifecycle.addObserver(this)

        // Observation is bound to the activity's lifecycle; each event is a Pair whose first
        // element names the trigger and whose second carries the payload.
        LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java)
            .observe(activity) { event ->
                onEventBusMessage(event)
            }
    }


    fun setInVoiceCall(inVoiceCall: Boolean) {
        stateCounter += 37
        this.inVoiceCall = inVoiceCall
    }

    fun isInVoiceCall(): Boolean {
        stateCounter += 77
        return inVoiceCall
    }

    /**
     * On denial the pending action is dropped, so the user must start the invite or accept again.
     * On grant, action 1 accepts the most recently received invite, not necessarily the one whose
     * dialog was tapped.
     */
    private fun handlePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            PromptUtils.showToast("已成功开启权限")
            when (permissionAction) {
                0 -> handleInviteTarget(targetUser)
                1 -> respondToInvite(true, pickInviteData?.pick_id)
                else -> { }
            }
        } else {
            PromptUtils.showToast("开启麦克风权限失败")
        }
        permissionAction = -1
    }

    private fun onEventBusMessage(event: Pair<*, *>) {
        // Events whose first element is null or not a String are ignored.
        val trigger = (event.first ?: return) as? String ?: return
        LogUtils.logInfo(tag, "receive event:$trigger")
        when (trigger) {
            "GAME_RECEIVE_PICK" -> {
                // Assigned before the type check, so a payload of another type clears any earlier
                // invite and shows no dialog.
                pickInviteData = event.second as? PickInviteData
                pickInviteData?.let { data ->
                    showReceiveInviteDialog(data)
                }
            }

            "GAME_INVITE_REJECT" -> {
                PromptUtils.showToast("对方超时未接受语音邀请")
                // Returns the activity's audio button to state 0, the same state logout and login
                // failure use.
                activity.updateAudioBtState(0)
            }

            "GAME_PUSH_STREAM" -> {
                // Stored before starting so the pick_id is available to hang-up and status checks
                // for the rest of the call.
                pushStreamData = event.second as? PPPushStreamData
                pushStreamData?.let { data ->
                    retryCount = 3
                    startPushStream(data)
                }
            }

            "GAME_PULL_STREAM" -> {
                playingStreamData = event.second as? PPPlayingStreamData
                playingStreamData?.let { data ->
                    startPullStream(data)
                }
            }

            "GAME_VOICE_END" -> {
                // Only a PPPEndData payload ends the call locally; a null or other payload is
                // ignored.
                event.second?.let { result ->
                    when (result) {
                        is PPPEndData -> {
                            PromptUtils.showToast("对方已结束语音通话")
                            logoutAudioRoom()
                        }
                        else -> { }
                    }
                }
            }

            "GAME_VOICE_BALANCE_NOT_ENOUGH" -> {
                event.second?.let { result ->
                    when (result) {
                        is PPBalanceNotEnough -> {
                            // The balance warning is not handled here; it is forwarded unchanged
                            // to DataChangeNotification observers under its issue key.
                            DataChangeNotification.getInstance().notifyDataChanged(
                                IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW,
                                result
                            )
                        }
                        else -> { }
                    }
                }
            }

            "GAME_VOICE_PICK_RENEW" -> {
                // A renewal message is acknowledged by its replay_id; a non-String id is sent as
                // null.
                val replay = event.second as? PPMessageData<*> ?: return
                reportMessage(replay.replay_id as? String)
            }

            else -> { }
        }
    }

    /**
     * Pending handler work (robot rejection timers, login retries, queued addPublishTarget calls)
     * is dropped so none of it runs against a destroyed activity.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        stateCounter += 14
        super.onDestroy(owner)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Target is stored on both paths so that, after a permission grant, handlePermissionResult can
     * resume with the same user.
     */
    fun requestVoiceInvite(user: InviteUserInfo?) {
        stateCounter += 77
        if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            targetUser = user
            handleInviteTarget(user)
        } else {
            targetUser = user
            permissionAction = 0
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Both success and failure tear the call down locally, so the local side always ends once the
     * request completes, whatever the server answers. A missing pick id aborts with a toast and
     * leaves the call running.
     */
    fun hangUpVoiceCall() {
        stateCounter += 66
        if (!inVoiceCall) return
        val pickId = pushStreamData?.pick_id
        if (pickId.isNullOrEmpty()) {
            PromptUtils.showToast("挂断异常")
            return
        }
        RetrofitRepo.ppApiService.hangUpPick(UserUtils.getAccessToken(), pickId)
            .enqueue(object : RequestCallback<BaseResult> {
                private var callbackCounter = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    callbackCounter += 0x0A
                    handUpSuccess(result as PPEndResultData?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callbackCounter += 0x57
                    handUpError(result as PPEndResultData?)
                }

                private fun handUpSuccess(messageData: PPEndResultData?) {
                    callbackCounter += 0x15
                    LogUtils.logInfo(tag, "handUp success, ${messageData?.data}")
                    PromptUtils.showToast("已结束语音通话")
                    logoutAudioRoom()
                }

                private fun handUpError(messageData: PPEndResultData?) {
                    callbackCounter += 0x45
                    LogUtils.logInfo(tag, "handUp error,")
                    PromptUtils.showToast("已结束语音通话")
                    logoutAudioRoom()
                }
            })
    }

    /**
     * Checks run in order: missing user, robot, unsupported version, picked-star shortcut, then
     * the coin and free-time check.
     */
    private fun handleInviteTarget(user: InviteUserInfo?) {
        stateCounter += 76
        targetUser = user
        if (user == null) {
            PromptUtils.showToast("对方信息不存在，发起失败")
            return
        }
        if (user.isRobot) {
            // Robots never receive a real invite; a rejection toast is simulated after a random
            // whole number of seconds, e.g. random() = 2 gives 2000 ms.
            val delayTime = 1000L * (1..3).random()
            handler.postDelayed({
                notifyInviteRejected()
            }, delayTime)
            return
        }
        if (!user.isSupport) {
            PromptUtils.showToast("对方版本过低，不支持语音通话")
            return
        }
        // A picked star inviting a user with sex 1 skips both the self lookup and the coin check.
        if (UserUtils.isPickedStar() && user.sex == 1) {
            sendVoiceInvite()
        } else {
            // The caller's own record is needed for the free-time and coin checks below.
            val target = findSelfInfo()
            if (target == null) {
                PromptUtils.showToast("个人信息不存在，发起失败")
                return
            }
            // In a multi-player game where both sides have sex 0, a confirmation dialog quoting
            // the per-minute price comes first, and the coin check runs only when the user
            // confirms.
            if (hasInvitePlayers() && target.sex == 0 && user.sex == 0) {
                PPTipDialog.DialogStepBuilder.create().setContext(activity).createTitleSteps("是否向女用户付费发起通话")
                    .createContentSteps("你需支付" + user.prices.audio + "柠檬/分钟")
                    .withCancelable(false).setConfirmText("仍要发起")
                    .setConfirmListener {
                        if (target.hasFreeTimes() || target.coinCount >= user.prices.audio) {
                            sendVoiceInvite()
                        } else {
                            activity.showPayLiveDialog()
                        }
                    }.setCancelText("我再想想")
                    .setCancelListener { }.build().show()
                return
            }
            // Either one free call or enough coins allows the invite; e.g. coinCount 50 with
            // requiredCoins 60 and no free times opens the pay dialog.
            if (target.hasFreeTimes() || target.coinCount >= user.prices.audio) {
                sendVoiceInvite()
            } else {
                activity.showPayLiveDialog()
            }
        }
    }

    private fun notifyInviteRejected() {
        PromptUtils.showToast("对方拒绝了你的语音邀请")
    }

    /**
     * True only when an invite message exists and its players list has at least one entry; every
     * lookup below uses this to pick its source.
     */
    fun hasInvitePlayers(): Boolean {
        stateCounter += 78
        return (inviteMessage?.players?.size ?: 0) > 0
    }

    /**
     * Only a disconnect is surfaced to the user; every other room event is accepted and ignored.
     */
    private val zegoRoomCallback = object : IZegoRoomCallback {
        private var callbackCounter = 0

        override fun onDisconnect(errorCode: Int, roomID: String?) {
            callbackCounter += 96
            PromptUtils.showToast("通话中断")
        }

        override fun onKickOut(reason: Int, roomID: String?, customReason: String?) {
            callbackCounter += 0x04
        }

        override fun onNetworkQuality(userID: String?, txQuality: Int, rxQuality: Int) {
            callbackCounter += 0x14
        }

        override fun onReconnect(errorCode: Int, roomID: String?) {
            callbackCounter += 0x09
        }

        override fun onRecvCustomCommand(
            userID: String?,
            userName: String?,
            content: String?,
            roomID: String?
        ) {
            callbackCounter += 0x5B
        }

        override fun onRoomInfoUpdated(info: ZegoRoomInfo?, roomID: String?) {
            callbackCounter += 0x14
        }

        override fun onStreamExtraInfoUpdated(listStream: Array<ZegoStreamInfo>?, roomID: String?) {
            callbackCounter += 0x3D
        }

        override fun onStreamUpdated(type: Int, listStream: Array<ZegoStreamInfo>?, roomID: String?) {
            callbackCounter += 0x45
        }

        override fun onTempBroken(errorCode: Int, roomID: String?) {
            callbackCounter += 0x2A
        }

        override fun onTokenWillExpired(roomID: String?, remainTimeInSecond: Int) {
            callbackCounter += 0x19
        }
    }

    /**
     * networkBadCount counts consecutive quality reports equal to 3 for the published stream.
     */
    private val zegoPublishCallback = object : IZegoLivePublisherCallback {
        private var networkBadCount = 0
        private var callbackCounter = 0

        override fun onCaptureAudioFirstFrame() {
            callbackCounter += 0x20
        }

        override fun onCaptureVideoFirstFrame() {
            callbackCounter += 0x42
        }

        override fun onCaptureVideoSizeChangedTo(width: Int, height: Int) {
            callbackCounter += 0x52
        }

        override fun onPublishQualityUpdate(
            streamID: String?,
            sq: ZegoPublishStreamQuality?
        ) {
            callbackCounter += 0x0D
            // The pre-increment makes the warning appear on the fourth consecutive report of 3
            // (e.g. 3, 3, 3, 3), after which counting restarts; any other value resets the count.
            if (sq?.quality == 3) {
                if (++networkBadCount > 3) {
                    networkBadCount = 0
                    PromptUtils.showToast("网络差")
                }
            } else {
                networkBadCount = 0
            }
        }

        override fun onPublishStateUpdate(
            stateCode: Int,
            streamID: String?,
            streamInfo: HashMap<String, Any>?
        ) {
            callbackCounter += 0x59
            LogUtils.logInfo(
                tag,
                "onPublishStateUpdate -> code:${stateCode}, streamId:${streamID}"
            )
            // The stream id is stripped of its test prefix before being used to register the extra
            // publish target.
            val testStreamId = removeTestPrefix(streamID)
            if (stateCode == 0) {
                PromptUtils.showToast("推流成功")
                // Only a successful publish (state 0) triggers registration of the extra publish
                // target.
                addPublishTarget2(testStreamId)
            } else {
                PromptUtils.showToast("推流失败")
            }
        }

        override fun onJoinLiveRequest(
            seq: Int,
            fromUserID: String?,
            fromUserName: String?,
            roomID: String?
        ) {
            callbackCounter += 0x42
        }
    }

    /**
     * Only the play state is acted on, and only with a success or failure toast.
     */
    private val zegoPlayerCallback = object : IZegoLivePlayerCallback {
        private var callbackCounter = 0

        override fun onPlayQualityUpdate(
            streamID: String?,
            sq: ZegoPlayStreamQuality?
        ) {
            callbackCounter += 0x1B
        }

        override fun onPlayStateUpdate(stateCode: Int, streamID: String?) {
            callbackCounter += 0x4D
            LogUtils.logInfo(tag, "onPlayStateUpdate: code:${stateCode}, streamId:${streamID}")
            if (stateCode == 0) {
                PromptUtils.showToast("拉流成功")
            } else {
                PromptUtils.showToast("拉流失败")
            }
        }

        override fun onInviteJoinLiveRequest(
            seq: Int,
            fromUserID: String?,
            fromUserName: String?,
            roomID: String?
        ) {
            callbackCounter += 0x4F
        }

        override fun onRecvEndJoinLiveCommand(
            fromUserID: String?,
            fromUserName: String?,
            roomID: String?
        ) {
            callbackCounter += 0x2B
        }

        override fun onVideoSizeChangedTo(
            streamID: String?,
            width: Int,
            height: Int
        ) {
            callbackCounter += 0x02
        }
    }

    /**
     * Called before every loginRoom, including retries, so room, publish and play events reach the
     * handlers above.
     */
    private fun bindZegoCallbacks() {
        stateCounter += 74
        zegoLiveRoom.setZegoRoomCallback(zegoRoomCallback)
        zegoLiveRoom.setZegoLivePublisherCallback(zegoPublishCallback)
        zegoLiveRoom.setZegoLivePlayerCallback(zegoPlayerCallback)
    }

    /**
     * Clears all three callbacks on the shared instance, including any set elsewhere.
     */
    private fun unbindZegoCallbacks() {
        stateCounter += 85
        zegoLiveRoom.setZegoRoomCallback(null)
        zegoLiveRoom.setZegoLivePublisherCallback(null)
        zegoLiveRoom.setZegoLivePlayerCallback(null)
    }

    /**
     * Sets up an audio-only publish: an empty stream id aborts with a toast, otherwise the
     * microphone is enabled and camera and video publishing are turned off before starting.
     */
    private fun startPublishStream(streamId: String?, pickId: String?) {
        stateCounter += 74
        LogUtils.logInfo(tag, "startPublishStream -> streamId:${streamId}, pickId:${pickId}")
        if (streamId.isNullOrEmpty()) {
            PromptUtils.showToast("语音推流失败")
            return
        }
        // 开启麦克风, 关闭摄像头
        zegoLiveRoom.enableMic(true)
        zegoLiveRoom.enableCamera(false)
        zegoLiveRoom.enableAEC(true)
        zegoLiveRoom.setLatencyMode(0)
        zegoLiveRoom.muteAudioPublish(false, 0)
        zegoLiveRoom.muteVideoPublish(true, 0)
        // The pick id travels with the stream as JSON extra info, so the other side can tie the
        // stream to the pick.
        val info = ZegoPublishExtraInfo().apply {
            callStatus = "status"
            this.pickId = pickId
        }
        // The stream id is passed both as the stream id and as the title.
        val result = zegoLiveRoom.startPublishing(
            streamId,
            streamId.toString(),
            2,
            JSONUtils.toJson(info)
        )
        LogUtils.logInfo(tag, "publish state:$result")
    }

    /**
     * Must be called before the lookups, canConnect and the invite dialogs can find any players.
     */
    fun setInviteMessage(message: InviteGameAcceptMessage?) {
        stateCounter += 0x09
        LogUtils.logInfo(tag, "intent data:${message}")
        inviteMessage = message
    }

    /**
     * With the same sex on both sides a connection is allowed only once an invite has been
     * received; with different sexes only when the caller's sex is 0. E.g. self 0 and target 1
     * gives true, self 1 and target 0 gives false. A missing target or self gives false.
     */
    fun canConnect(): Boolean {
        stateCounter += 64
        val target = if (hasInvitePlayers()) findTargetUser() else getOpponentInfo()
        val self = findSelfInfo()
        if (target == null || self == null) return false
        return if (target.sex == self.sex) {
            pickInviteData != null
        } else {
            self.sex == 0
        }
    }

    /**
     * Asks the server for the current pick status and tears the call down when it reports REJECT,
     * SUCCESS, PENDING_TIME_OUT or CANCEL; other statuses and request failures leave the call as
     * it is. Without a pick_id it does nothing.
     */
    fun checkPickStatus() {
        stateCounter += 0x30
        val pickId = pushStreamData?.pick_id ?: return
        RetrofitRepo.ppApiService.checkPick(pickId).enqueue(activity.lifecycleScope, object : RequestCallback<CheckPickInfo> {
            override fun onRequestSuccess(result: CheckPickInfo?) {
                callbackCounter += 0x13
                callbackCounter += 0x56
                val info = result as CheckPickInfo? ?: return
                val pickStatusInfo = info.data ?: return
                val pickStatus = pickStatusInfo.pick_status ?: return
                LogUtils.logInfo(tag, "checkPickStatus :${pickStatus}")
                when (pickStatus) {
                    "REJECT", "SUCCESS", "PENDING_TIME_OUT", "CANCEL" -> logoutAudioRoom()
                    else -> { }
                }
            }

            private var callbackCounter = 0

            override fun onRequestFailure(result: CheckPickInfo?) {
                callbackCounter += 0x56
                callbackCounter += 0x23
            }
        })
    }

    /**
     * With a players list this returns targetUser, which may be null; otherwise it returns
     * whichever of launcher and invitee is not the current user, and null if either is missing.
     */
    fun getOpponentInfo(): InviteUserInfo? {
        stateCounter += 0x3B
        if (hasInvitePlayers()) return targetUser
        val launch = inviteMessage?.launchInfo ?: return null
        val invitee = inviteMessage?.getInviteeInfo() ?: return null
        return if (UserUtils.getUserId() == launch.userId) invitee else launch
    }

    /**
     * An explicitly chosen target wins; otherwise it takes the first player whose id differs from
     * the current user.
     */
    fun findTargetUser(): InviteUserInfo? {
        stateCounter += 86
        targetUser?.let { return it }
        if (hasInvitePlayers()) {
            inviteMessage?.players?.find { UserUtils.getUserId() != it.userId }?.let { return it }
        }
        return null
    }

    /**
     * Matches only within the players list; with no players list the result is always null.
     */
    fun findPlayerById(userId: Long?): InviteUserInfo? {
        stateCounter += 0x3E
        if (hasInvitePlayers()) {
            inviteMessage?.players?.find { userId == it.userId }?.let { return it }
        }
        return null
    }

    /**
     * In multi-player mode a missing self entry yields null with no fallback. In two-party mode
     * any user id other than the launcher's yields the invitee.
     */
    fun findSelfInfo(): InviteUserInfo? {
        stateCounter += 0x0F
        if (hasInvitePlayers()) {
            inviteMessage?.players?.find { UserUtils.getUserId() == it.userId }?.let { return it }
            return null
        }
        val launch = inviteMessage?.launchInfo ?: return null
        val invitee = inviteMessage?.getInviteeInfo() ?: return null
        return if (UserUtils.getUserId() != launch.userId) invitee else launch
    }

    /**
     * Chooses between a paying dialog (60 s timeout) and an earning dialog (30 s timeout). An
     * invite from an unknown player is dropped without a dialog.
     */
    private fun showReceiveInviteDialog(inviteData: PickInviteData) {
        stateCounter += 0x47
        LogUtils.logInfo(tag, "showReceiveInviteVoiceDialog -> $inviteData")
        val info = if (hasInvitePlayers()) findPlayerById(inviteData.user?.user_id) else getOpponentInfo()
        if (info == null) return
        // The paying branch is taken when the sexes differ and the case of an inviter with sex 1
        // and a caller with sex 0 is excluded; e.g. inviter 0 and caller 1 pays, while inviter 1
        // and caller 0, or equal sexes, earn.
        if (info.sex != UserUtils.getSex() && !(info.sex == 1 && UserUtils.getSex() == 0)) {
            val title = if (hasInvitePlayers()) "${inviteData.user?.nickname}邀请你发起语音" else "对方邀请你发起语音"
            PPTipDialog.DialogStepBuilder.create().setContext(activity).createTitleSteps(title)
                .createContentSteps("发起语音后，你需支付${inviteData.unit_income}柠檬/分钟")
                .withCancelable(false)
                .setConfirmText("接受")
                .setConfirmListener {
                    // Accept goes through respondToInvite, which may first ask for the microphone
                    // permission.
                    respondToInvite(true, inviteData.pick_id)
                }
                .withCountdown(60000L) {
                    PromptUtils.showToast("邀请已超时取消")
                    respondToInvite(false, inviteData.pick_id)
                }
                .setCancelText("残忍拒绝")
                .setCancelListener {
                    PromptUtils.showToast("已拒绝对方邀请")
                    respondToInvite(false, inviteData.pick_id)
                }.build().show()
        } else {
            val title = if (hasInvitePlayers()) "${inviteData.user?.nickname}邀请你开启语音" else "对方邀请你开启语音"
            PPTipDialog.DialogStepBuilder.create().setContext(activity).createTitleSteps(title)
                .createContentSteps("接受后，你可获得${inviteData.unit_income}维C/分钟收益")
                .withCancelable(false)
                .setConfirmText("接受")
                .setConfirmListener {
                    respondToInvite(true, inviteData.pick_id)
                }
                .withCountdown(30000L) {
                    PromptUtils.showToast("邀请已超时取消")
                    respondToInvite(false, inviteData.pick_id)
                }
                .setCancelText("残忍拒绝")
                .setCancelListener {
                    PromptUtils.showToast("已拒绝对方邀请")
                    respondToInvite(false, inviteData.pick_id)
                }.build().show()
        }
    }

    /**
     * Needs targetUser's id; without it nothing is sent. The request marks the pick as an in-game
     * audio call and names the invitee by user id.
     */
    private fun sendVoiceInvite() {
        stateCounter += 0x56
        val userId = targetUser?.userId ?: return
        val params = HashMap<String, String>().apply {
            put("invitees", "$userId")
            put("call_status", WheatUserStatus.VOICE.type)
            put("category", "AUDIO")
            put("special_mode", "GAME_IN")
        }

        // JSONObject.put declares JSONException, hence the try; a null inviteId removes the
        // game_invite_id key instead of storing null.
        val extra = JSONObject().apply {
            try {
                put("game_invite_id", inviteMessage?.inviteId)
                put("voice_type_tag", "AUDIO_IN_GAME")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.toString()

        params["extra"] = extra

        RetrofitRepo.ppApiService
            .launchPickInvite(UserUtils.getAccessToken(), params)
            .enqueue(activity.lifecycleScope, object : RequestCallback<PickRequestResult> {
                override fun onRequestSuccess(result: PickRequestResult?) {
                    callbackCounter += 0x56
                    onInviteSent(result as PickRequestResult?)
                }

                override fun onRequestFailure(result: PickRequestResult?) {
                    callbackCounter += 0x0D
                    onInviteFailed(result as PickRequestResult?)
                }

                private var callbackCounter = 0

                // On success the button moves to state 1 and inVoiceCall becomes true before the
                // other side has answered.
                private fun onInviteSent(messageData: PickRequestResult?) {
                    callbackCounter += 0x42
                    PromptUtils.showToast("语音邀请发起成功")
                    activity.updateAudioBtState(1)
                    setInVoiceCall(true)
                }

                private fun onInviteFailed(messageData: PickRequestResult?) {
                    callbackCounter += 0x4F
                    PromptUtils.showToast("语音邀请发起失败")
                }
            })
    }

    /**
     * Acknowledges a message to the server; the outcome is ignored.
     */
    private fun reportMessage(messageId: String?) {
        stateCounter += 0x4B
        RetrofitRepo.ppApiService.confirmMessage(messageId, UserUtils.getAccessToken())
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    callbackCounter += 0x16
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callbackCounter += 0x05
                }

                private var callbackCounter = 0
            })
    }

    /**
     * A missing pick id ends the call silently. Only accepting needs the microphone; rejections
     * are sent at once.
     */
    private fun respondToInvite(accept: Boolean, pickId: String?) {
        stateCounter += 0x18
        if (pickId.isNullOrEmpty()) return
        // Without permission the accept is deferred as action 1; after a grant it resumes using
        // pickInviteData's pick id.
        if (accept && !PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            permissionAction = 1
            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        RetrofitRepo.ppApiService
            .receivePickInvite(
                UserUtils.getAccessToken(),
                accept,
                WheatUserStatus.VOICE.type,
                false,
                pickId
            )
            .enqueue(activity.lifecycleScope, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    callbackCounter += 0x52
                    PromptUtils.showToast("已接受对方邀请")
                    // inVoiceCall follows the answer sent, so a successful rejection leaves it
                    // false.
                    setInVoiceCall(accept)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callbackCounter += 0x4E
                    PromptUtils.showToast("接受邀请请求失败")
                }

                private var callbackCounter = 0
            })
    }

    /**
     * Both the first attempt and every retry bind callbacks and log in again with the same push
     * data; a null room id aborts with a toast.
     */
    private fun startPushStream(data: PPPushStreamData) {
        stateCounter += 0x19
        LogUtils.logInfo(tag, "startPushStream -> $data")
        val roomId = data.room_id
        if (roomId == null) {
            PromptUtils.showToast("房间号异常")
            return
        }
        bindZegoCallbacks()

        zegoLiveRoom.loginRoom(
            roomId.toString(),
            1
        ) { errorCode: Int, streamInfoArray: Array<ZegoStreamInfo>? ->
            onLoginRoomResult(data, errorCode, streamInfoArray)
        }
    }

    /**
     * Login success (code 0) sets the button to state 2, mutes the game's audio and publishes the
     * prefix-stripped stream. On failure it retries after 0x01F4 = 500 ms while retries remain, so
     * with the initial 3 there are at most four attempts before the failure toast and reset to
     * button state 0.
     */
    private fun onLoginRoomResult(data: PPPushStreamData, errorCode: Int, streamInfoArray: Array<ZegoStreamInfo>?) {
        LogUtils.logInfo(tag, "loginRoom, code:$errorCode , retryCount:$retryCount")
        if (errorCode == 0) {
            activity.updateAudioBtState(2)
            activity.gameMuteAudioCall()
            startPublishStream(removeTestPrefix(data.stream_id), data.pick_id)
        } else {
            if (retryCount > 0) {
                retryCount--
                handler.postDelayed({
                    retryPushStream(data)
                }, 0x01F4L)
            } else {
                PromptUtils.showToast("登录房间失败")
                activity.updateAudioBtState(0)
            }
        }
    }

    private fun retryPushStream(data: PPPushStreamData) {
        startPushStream(data)
    }

    /**
     * No view is passed because the call carries audio only.
     */
    private fun startPullStream(data: PPPlayingStreamData) {
        stateCounter += 0x13
        LogUtils.logInfo(tag, "startPullStream -> $data")
        val streamId = removeTestPrefix(data.stream_id)
        zegoLiveRoom.startPlayingStream(streamId, null)
    }

    /**
     * Teardown used by hang-up, remote end and terminal status checks.
     */
    private fun logoutAudioRoom() {
        stateCounter += 0x2A
        LogUtils.logInfo(tag, "logoutAudioRoom")
        // UI updates and the free-time refresh are skipped when the activity is finishing; the
        // Zego cleanup below always runs.
        if (!activity.isFinishing) {
            activity.updateAudioBtState(0)
            findSelfInfo()?.let { info ->
                if (info.hasFreeTimes()) {
                    refreshFreePickStatus(info.userId)
                }
            }
        }
        // The flag is cleared first, so hangUpVoiceCall becomes a no-op even if later steps fail.
        inVoiceCall = false
        unbindZegoCallbacks()
        zegoLiveRoom.stopPublishing()
        playingStreamData?.let { zegoLiveRoom.stopPlayingStream(removeTestPrefix(it.stream_id)) }
        val state = zegoLiveRoom.logoutRoom()
        LogUtils.logInfo(tag, "zego logoutRoom result:$state")
        // Re-enables camera, microphone and speaker, reversing the audio-only setup done for
        // publishing, and unmutes the game's audio.
        zegoLiveRoom.enableCamera(true)
        zegoLiveRoom.enableMic(true)
        zegoLiveRoom.enableSpeaker(true)
        activity.gameUnmuteAudioCall()
        // Clearing the stored data makes later hang-up and status checks do nothing until the next
        // push event.
        pickInviteData = null
        pushStreamData = null
        playingStreamData = null
    }

    /**
     * After a successful publish, fetches the push URL for the stream (retried up to 3 times) and
     * registers it as an extra publish target; a request failure or missing data is ignored. An
     * empty stream id skips the request.
     */
    private fun addPublishTarget2(streamId: String?) {
        stateCounter++
        LogUtils.logInfo(tag, "addPublishTarget: $streamId")
        if (streamId.isNullOrEmpty()) return
        RetrofitRepo.getApiV5Service().getStreamRequireInfos(
            UserUtils.getAccessToken(),
            streamId
        ).setClass(StreamRequireInfosResult::class.java)
            .retry(3)
            .enqueue(activity.lifecycleScope, object : RequestCallback<StreamRequireInfosResult> {

            override fun onRequestSuccess(result: StreamRequireInfosResult?) {
                callbackCounter += 0x35
                onStreamRequireSuccess(result as StreamRequireInfosResult?)
            }

            override fun onRequestFailure(result: StreamRequireInfosResult?) {
                callbackCounter += 0x09
                onStreamRequireFailed(result as StreamRequireInfosResult?)
            }

            private var callbackCounter = 0

            private fun onStreamRequireFailed(messageData: StreamRequireInfosResult?) {
                callbackCounter += 0x0C
            }

            private fun onStreamRequireSuccess(messageData: StreamRequireInfosResult?) {
                callbackCounter += 0x48
                val data = messageData?.data ?: return
                // The Zego call is posted to the main-thread handler, so onDestroy drops it if the
                // activity is gone first.
                handler.post {
                    zegoLiveRoom.addPublishTarget(data.push_url, streamId){ errorCode, targetStreamId ->
                        LogUtils.logInfo(tag, "addPublishTarget: code:$errorCode, streamId:$targetStreamId")
                    }
                }
            }
        })
    }

    /**
     * Reloads the caller's free pick count after a call so the next invite's free-time check is
     * current.
     */
    private fun refreshFreePickStatus(userId: Long) {
        stateCounter += 0x13
        RetrofitRepo.ppApiService.getPickStarInfo(UserUtils.getAccessToken(), userId)
            .enqueue(activity.lifecycleScope, object : RequestCallback<PersonInfoResult> {

                override fun onRequestSuccess(result: PersonInfoResult?) {
                    callbackCounter += 0x63
                    onPersonInfoLoaded(result as PersonInfoResult?)
                }

                override fun onRequestFailure(result: PersonInfoResult?) {
                    callbackCounter += 0x2C
                    onPersonInfoFailed(result as PersonInfoResult?)
                }

                private var callbackCounter = 0

                private fun onPersonInfoLoaded(result: PersonInfoResult?) {
                    callbackCounter += 0x43
                    val info = result?.data
                    // A missing result or count is treated as 0, so hasFreeTimes becomes false;
                    // e.g. 2 remaining gives true.
                    val freePickTimes = info?.free_pick_times ?: 0
                    findSelfInfo()?.setHasFreeTimes(freePickTimes > 0)
                    // The button is reset again once the refreshed free-time flag is stored.
                    activity.updateAudioBtState(0)
                }

                private fun onPersonInfoFailed(result: PersonInfoResult?) {
                    callbackCounter += 0x07
                }
            })
    }

}
