/*
 * Drives a single ZEGO voice chat room session for the current user. It logs in, chooses between
 * playing the room's mixed stream or each seat's stream, and publishes the user's own stream while
 * they hold a seat. enterRoom logs in and picks the first playback mode. Once setRoomId has
 * registered this object, onDataChanged receives server pushes, filters them by currentRoomId, and
 * updates seat, mic and playback state. The flags onSeat, inRoom and oneToOneActive gate nearly
 * every stream action, and seat membership lives in the shared JoinAnchorHelper seat queue.
 * exitRoom and resetState undo this state, and getInstance2 hands out one shared instance.
 */
package com.welnotix.android.utils.zegoVoiceRoom

import android.app.Application
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.welnotix.android.cloudapi.data.UserBillInfo
import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.message.PPFamilyTakeSeatFailureContent
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoVoiceRoom.helper.JoinAnchorHelper
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.EnterRoomCallback
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.VoiceRoomListener
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.repo.RetrofitRepo
import com.zego.zegoliveroom.ZegoLiveRoom

/**
 * 语聊房：基于ZEGO实现的语音房间
 */
class VoiceChatRoomImpl : VoiceChatRoom(), OnDataChangeObserver {
    val instance: VoiceChatRoomImpl? = null

    /** 语音房回调 */
    var listener: VoiceRoomListener? = null

    /**
     * The engine is taken from ZegoApiManager when the object is built and is also given to the
     * StreamManager below, so login, speaker, mic and publish calls here act on the same engine
     * the stream manager plays on.
     */
    val zegoRoom: ZegoLiveRoom = ZegoApiManager.getInstance().liveRoom

    /** 流管理 */
    private var streamManager: StreamManager = StreamManager(zegoRoom)

    /**
     * Passed as the second argument of loginRoom in enterRoom; enterRoom and resetState both set
     * it back to 2 before the next login.
     */
    var connectState = 2                            // 房间连接状态
    /**
     * Compared with each push event's targetId in onDataChanged, so events for other rooms are
     * dropped; exitRoom clears it only after the streams that pass it have been stopped.
     */
    var currentRoomId: String = ""                  // 房间id
    /**
     * Joined to the room id to form the ZEGO room name, so room id 123 logs in as family-123; the
     * same joined name is passed to fetchStreamRequireInfos.
     */
    var roomIdPrefix = "family-"                    // 房间前缀
    /**
     * Set only on a successful login and cleared by resetState or by a successful logout during a
     * one-to-one call; play and publish steps in the push handlers check it first.
     */
    var inRoom = false                              // 是否登录了房间
    /**
     * The room's mixed stream id from enterRoom; it is played while the user is off seat and
     * stopped while the user is on seat and plays seat streams one by one.
     */
    var streamId: String = ""                       // 房间流id
    var anchorUserInfo: GroupChatHomeResult.SeatUserInfo? = null // 连麦用户信息
    var anchorSeat: GroupChatHomeResult.SeatItem? = null // 在麦用户座位信息
    /**
     * True from the server's confirmation of the current user's seat until leaveAnchorSeat or
     * resetState; it decides between mixed playback and per-seat playback.
     */
    var onSeat = false                              // 是否在麦位上
    /**
     * Written by setMicrophoneEnabled, where true disables the speaker; enterRoom applies it again
     * after login, so a setting made before login is kept.
     */
    var speakerOff = false                          // 是否静音
    /**
     * While true, onDataChanged returns before the room-specific events, so seat and room updates
     * are ignored for the length of the one-to-one call.
     */
    var oneToOneActive = false                      // 是否有互踢一对一
    var loggedIn = false                            // 是否登录
    var roomInitialized = false                     // 是否初始化
    var recordPermission = false                    // 是否有录音权限
    /**
     * Cached publish address from getStreamRequireInfos; startStreaming asks the server only while
     * it is null or empty, and resetState clears it so a new session fetches it again.
     */
    var pushUrl: String? = null                     // 推流地址


    //=================================== override start====================================

    override fun setRoomId(roomId: String) {
        LogUtils.logError(LOG_TAG, "initRoom")
        this.currentRoomId = roomId
        roomInitialized = true
        // The seat queue is shared, so it is emptied here to drop seats left from an earlier room
        // before any event for the new room arrives.
        JoinAnchorHelper.getInstance().clearSeats()
        // Events reach onDataChanged only after this call, so setRoomId must run before pushes are
        // expected; exitRoom removes the observer again.
        registerObservers()
    }

    /**
     * Subscribes to every key handled in onDataChanged; a key not listed here never reaches that
     * handler.
     */
    private fun registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_REQUEST_TAKE_SEAT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_OPEN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_CLOSE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_INFO_CHANGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_LEAVE_SEAT, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_VOICE_ROOM_AUDIO_STATUS_UPDATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_PULL_STREAM, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_VOICE_ROOM_TAKE_SEAT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_INVITE_SEAT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RECIVE_PP_PICK, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_RECIVE_PP_SYSTEM_PICK, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_ROOM_APPLY_SEAT_FAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ENTER_LIVE_ROOM, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_VOICE_ROOM_SEAT_BILL_UPDATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_ROOM_REFRESH_INFO, this)
    }

    /**
     * The listener is also handed to StreamManager, so stream callbacks and room callbacks reach
     * the same receiver.
     */
    override fun setRoomListener(listener: VoiceRoomListener?) {
        this.listener = listener
        streamManager.setListener(listener)
    }

    override fun enterRoom(
        groupChatHome: GroupChatHomeResult.GroupChatHome,
        callback: EnterRoomCallback?
    ) {
        // A null or empty id shows a toast and returns without calling the callback, so a caller
        // waiting on onEnterRoomSuccess or onEnterRoomFailed gets neither.
        if (groupChatHome.id.isNullOrEmpty()) {
            PromptUtils.showToast("语音房id不能为空，请稍候重试")
            return
        }
        LogUtils.logError(LOG_TAG, "开始登陆房间")
        currentRoomId = groupChatHome.id!!
        connectState = 2
        // A missing stream_id becomes an empty string, which is also given to StreamManager as the
        // mix stream id before login.
        streamId = groupChatHome.stream_id ?: ""
        streamManager.setMixStreamId(streamId)
        // 登陆ZEGO房间
        zegoRoom.loginRoom(
            "$roomIdPrefix$currentRoomId",
            connectState
        ) { stateCode, infos ->
            if (stateCode == 0) {  // 登陆房间成功
                inRoom = true
                loggedIn = true
                setMicrophoneEnabled(speakerOff)
                // Stream callbacks are registered only after a successful login; then the stream
                // settings for the joined room name are requested.
                streamManager.registerCallbacks()
                // 拉取串流设置信息
                streamManager.fetchStreamRequireInfos("$roomIdPrefix$currentRoomId", streamId)
                // Seats already taken at entry join the shared seat queue, so later per-seat pulls
                // and stops include them.
                groupChatHome.seat_list?.let { JoinAnchorHelper.getInstance().addUsingSeats(it) }
                // onSeat can already be true here when the take-seat success event arrived before
                // login finished; the user then publishes on anchorSeat's stream id instead of
                // playing the mixed stream, and nothing starts if that seat has no stream id.
                if (onSeat) {   // 在麦上 -> 开始推流
                    anchorSeat?.stream_id?.let {
                        LogUtils.logError(LOG_TAG, "房间登陆成功-->在麦上开始推流，流id为：$it")
                        startStreaming(streamId = it)
                    }
                } else {    // 串流播放
                    LogUtils.logError(LOG_TAG, "房间登陆成功-->不在麦上开始拉混流，流id为：$streamId")
                    streamManager.startPlaying(streamId, currentRoomId, true)
                }
                callback?.onEnterRoomSuccess()
            } else {                                // 登陆房间失败
                LogUtils.logError(LOG_TAG, "登录房间失败, stateCode : %s", "$stateCode")
                PromptUtils.showToast("房间登陆失败，请退出重试")
                // Apart from these two flags, a failure leaves earlier state as it was and passes
                // the state code with a null message to the callback.
                inRoom = false
                loggedIn = false
                callback?.onEnterRoomFailed(stateCode, null)
            }
        }
    }

    /**
     * Outside the room it does nothing. Example: the list holds users A and B and the current user
     * is B, so the seats are rebuilt, the mixed stream stops and only A's stream is played; if B
     * were missing, the user is taken off seat and falls back to the mixed stream.
     */
    override fun refreshRoomInfo(list: List<GroupChatHomeResult.SeatItem>?) {
        if (!inRoom) return     // 检测是否在房间中
        if (onSeat) {   // 在麦上 ：
            list?.let {
                // Own membership is judged by the user id saved when the seat was taken; a null
                // list leaves everything unchanged.
                if(it.none { anchor -> anchor.user_id == anchorUserInfo?.user_id.toString() }){
                    // 若不在名单里则把我下了麦
                    JoinAnchorHelper.getInstance().removeSeat(anchorSeat)
                    leaveAnchorSeat("refreshRoomInfo", null)
                }else{
                    // 若在名单里
                    // 1、下所有麦重新上
                    JoinAnchorHelper.getInstance().seatQueue.filter { old ->
                        it.none { seat -> seat.stream_id == old.stream_id }
                    }.forEach { old ->
                        streamManager.stopPlaying(old.stream_id, currentRoomId, false)
                    }
                    JoinAnchorHelper.getInstance().clearSeats()
                    JoinAnchorHelper.getInstance().addUsingSeats(it)
                    // 2、断流
                    streamManager.stopPlaying(streamId, currentRoomId, true)
                    // 3、除了自己以外重新拉流
                    val seatQueue = JoinAnchorHelper.getInstance().seatQueue
                    // The user's own seat is filtered out by comparing the string forms of the
                    // ids, so the user never plays back their own published stream.
                    seatQueue.filter { item ->
                        item.user_id.toString() != UserUtils.getUserId().toString()
                    }.forEach { seat ->
                        streamManager.startPlaying(seat.stream_id, currentRoomId, false)
                    }
                }
            }
        }else{       // 不在麦上 ：
            // 混流
            streamManager.startPlaying(streamId, currentRoomId, true)
        }

    }

    /**扬声器关闭*/
    override fun setMicrophoneEnabled(enabled: Boolean) {
        // The flag and the engine call are inverted: enabled = true stores speakerOff = true and
        // turns the speaker off.
        speakerOff = enabled
        zegoRoom.enableSpeaker(!enabled)
    }

    /**麦克风打开*/
    fun unmuteMic() {
        zegoRoom.enableMic(true)
    }

    /**麦克风禁麦*/
    fun muteMic() {
        zegoRoom.enableMic(false)
    }

    /**
     * Order matters: publishing is stopped before resetState because resetState clears onSeat, and
     * streams are stopped before currentRoomId is cleared because stopAllStreams passes it to
     * StreamManager.
     */
    override fun exitRoom() {
        // 1、更改RoomInitialized状态
        roomInitialized = false
        // 2、停止推流
        if (onSeat) streamManager.stopPublishing()
        // 3、停止所有流
        stopAllStreams()
        // 4、重置数据
        resetState()
        // 5、重置流状态
        streamManager.resetState()
        // Once removed, pushes stop reaching this object until setRoomId registers it again.
        DataChangeNotification.getInstance().removeObserver(this)
        // 6、ZEGO退出登录
        currentRoomId = ""
        val logoutRoom = zegoRoom.logoutRoom()
        LogUtils.logError("", "房间退出${if (logoutRoom) "成功" else " 失败"}")
    }


    /**
     * Works in two stages. The one-to-one enter and re-enter events are checked for every payload.
     * Then, unless a one-to-one call is active, only PPMessageData whose targetId equals
     * currentRoomId goes on to the per-key handling.
     */
    override fun onDataChanged(issue: IssueKey?, obj: Any?) {
        // 1、接收互踢一对一视频连麦
        if (issue === IssueKey.PP_ENTER_LIVE_ROOM) {
            LogUtils.logError(LOG_TAG, "收到1对1视频连麦-->当前${if (onSeat) "在" else "不在"}麦上")
            // Outside the room nothing happens and oneToOneActive stays false, so later room
            // events are still handled.
            if (inRoom) { // 在房间里
                oneToOneActive = true
                if (onSeat) { // 在麦上需要先下麦再退出房间
                    // On seat, teardown waits until the listener runs the given block, which stops
                    // publishing and every stream and logs out; inRoom stays true if logout
                    // reports failure.
                    listener?.onLeaveRoom(currentRoomId) {// 下麦
                        streamManager.stopPublishing()// 停止推流
                        stopAllStreams()// 停止拉流
                        streamManager.resetState()// 重置流状态
                        val logoutRoom = zegoRoom.logoutRoom()// 退房
                        LogUtils.logError(
                            LOG_TAG,
                            "收到一对一视频，退出语聊房${if (logoutRoom) "成功" else "失败"}"
                        )
                        if (logoutRoom) inRoom = false//退房成功才置为false
                    }
                } else { // 不在麦上 直接退房
                    // Off seat there is nothing to publish, so the listener is told the room is
                    // left and playback and login are dropped at once.
                    listener?.onRoomNotify(currentRoomId)
                    stopAllStreams()// 停止拉流
                    streamManager.resetState()// 重置流状态
                    val logoutRoom = zegoRoom.logoutRoom()//退房
                    LogUtils.logError(
                        LOG_TAG,
                        "收到一对一视频，退出语聊房${if (logoutRoom) "成功" else "失败"}"
                    )
                    if (logoutRoom) inRoom = false//退房成功才置为false
                }
            }
        }
        // 2、一对一视频结束 重新进入流程
        else if (issue === IssueKey.PP_VOICE_ROOM_AGAIN_ENTER) {
            LogUtils.logError(
                LOG_TAG,
                "一对一视频结束，重新走进入语聊房流程，之前${if (!onSeat) "不在" else "在"}麦上"
            )
            // Clears the one-to-one flag, forces the off-seat state, empties the seat queue, and
            // then lets the listener restart entry for the current room.
            oneToOneActive = false
            leaveAnchorSeat("VOICE_ROOM_AGAIN_ENTER", null)
            JoinAnchorHelper.getInstance().clearSeats()
            listener?.onReenterRoom(currentRoomId)
        }
        if (oneToOneActive) return
        // 3、检测是否是本房间
        val data = obj as? PPMessageData<*>
        // A payload that is not PPMessageData gives a null data whose null targetId never equals
        // currentRoomId, so such events stop here.
        if (data?.targetId != currentRoomId) {
            return
        }
        LogUtils.logError(LOG_TAG, "$issue-->${data?.body}")
        // Each branch casts body to the type its key carries; a null body skips the branch, so
        // every key must carry exactly that type.
        when (issue) {
            IssueKey.PP_REQUEST_TAKE_SEAT -> {// 收到排麦申请
                (data?.body as GroupVoiceChatApplySeatListResult.Item?)?.let { listener?.onNewSeatApply(it) }
            }
            IssueKey.FAMILY_ROOM_APPLY_SEAT_FAIL -> {// 申请上麦失败
                (data?.body as PPFamilyTakeSeatFailureContent?)?.let {
                    LogUtils.logError(LOG_TAG, "FAMILY_ROOM_APPLY_SEAT_FAIL.text-->${it.noSeatTip}")
                    PromptUtils.showToast(it.noSeatTip)
                }
            }
            // An open event logs into the room it carries; the listener hears only of success, and
            // failure just shows a toast.
            IssueKey.PP_VOICE_ROOM_OPEN -> {// 开启房间
                (data?.body as GroupChatHomeResult.GroupChatHomeData?)
                    ?.room?.let { room ->
                        enterRoom(room, object : EnterRoomCallback {
                            override fun onEnterRoomSuccess() {// 进房成功回调
                                listener?.onVoiceRoomOpen(room)
                            }

                            override fun onEnterRoomFailed(stateCode: Int, message: String?) {// 进房失败回调
                                PromptUtils.showToast("房间登陆失败，请退出重试")
                            }
                        })
                    }
            }
            // Close stops playback (the seats' streams before resetState empties the seat queue),
            // clears local flags and stops publishing, but unlike exitRoom it neither logs out of
            // ZEGO nor removes the observer.
            IssueKey.PP_VOICE_ROOM_CLOSE -> {// 关闭房间
                stopAllStreams()
                resetState()
                streamManager.stopPublishing()
                listener?.onVoiceRoomClose()
            }
            IssueKey.FAMILY_ROOM_REFRESH_INFO -> {// 房间信息改变
                (data?.body as GroupChatHomeResult.GroupChatHomeData?)
                    ?.room?.let { listener?.onVoiceRoomInfoRefresh(it) }
            }

            IssueKey.PP_VOICE_ROOM_INFO_CHANGE -> {// 房间观众信息改变
                (data?.body as GroupVoiceChatViewersResult.Data?)?.let {
                    listener?.onAudienceCountChange(
                        it
                    )
                }

            }

            IssueKey.PP_VOICE_ROOM_SEAT_BILL_UPDATE -> {// 房间上麦人送礼排行更新
                (data?.body as UserBillInfo?)?.list?.let { listener?.onUserBillUpdate(it) }
            }
            // Every confirmed seat joins the seat queue and is reported as SELF or OTHER. Another
            // user's seat only restarts the mixed stream while this user is off seat and in the
            // room.
            IssueKey.PP_VOICE_ROOM_TAKE_SEAT_SUCCESS -> {// 上麦成功
                (data?.body as TakeSeatModel?)?.let { body ->
                    body.seat?.let {
                        // 添加近上麦座位上
                        JoinAnchorHelper.getInstance().addSeat(it)
                        val seatInfo = "seatInfo==>${JSONUtils.toJson(it)}"
                        val type = if (UserUtils.getUserId()
                                .toString() == body.seat?.user_id
                        ) "SELF" else "OTHER"
                        // 数据上报
                        leaveAnchorSeatReport("USER_TAKE_ANCHOR", seatInfo, type, "")
                    }

                    // For the current user, seat and user info are saved and publishing starts at
                    // once when already in the room; otherwise enterRoom publishes on anchorSeat
                    // after login.
                    if (UserUtils.getUserId().toString() == body.seat?.user_id) { // 当前用户上麦
                        anchorSeat = body.seat
                        anchorUserInfo = body.seat?.user_info
                        onSeat = true
                        anchorSeat?.stream_id?.let {
                            LogUtils.logError(
                                LOG_TAG,
                                "上麦成功-->此时登陆${if (inRoom) "成功" else "失败"}"
                            )
                            if (inRoom) {
                                // FORCE seats have the mic muted before publishing begins, and publish with it off.
                                if (body.type == "FORCE") {// FORCE类型先关闭麦克风
                                    muteMic()
                                }
                                startStreaming(streamId = it, micEnable = body.type != "FORCE")
                            }
                        }
                    } else if (!onSeat && inRoom) {
                        // 若当前用户不在麦上则开始拉混流
                        streamManager.startPlaying(streamId, currentRoomId, true)
                    }

                    // The listener hears about every successful take-seat, own or other, with the
                    // server's type string.
                    listener?.onSeatCountChange(true, body, body.type)
                }


            }
            // Status is applied in order, so an admin BAN wins: audio_status AUDIO with
            // admin_audio_status BAN first unmutes and then mutes, leaving the mic off. Other
            // users' changes only reach the listener.
            IssueKey.PP_VOICE_ROOM_AUDIO_STATUS_UPDATE -> {// 禁言信息更改
                (data?.body as TakeSeatModel?)?.seat?.let {
                    if (UserUtils.getUserId().toString() == it.user_id && inRoom) { // 自已语音状态更新
                        if (it.audio_status == "MUTE") { // 静音
                            muteMic()
                        } else if (it.audio_status == "AUDIO") { // 开麦
                            unmuteMic()
                        }
                        if (it.admin_audio_status == "BAN") {// 管理员禁麦
                            muteMic()
                        }
                    }
                    listener?.onSeatAudioStatusChange(it)
                }
            }
            IssueKey.PP_VOICE_ROOM_PULL_STREAM -> { // 拉取串流信息
                // 重新拉流
                if ((data?.body as GroupChatHomeResult.SeatItem?) != null && onSeat && inRoom) {
                    streamManager.stopPlaying(streamId, currentRoomId, true)
                    JoinAnchorHelper.getInstance().seatQueue.filter { item ->
                        item.user_id.toString() != UserUtils.getUserId().toString()
                    }.forEach { seat ->
                        streamManager.startPlaying(seat.stream_id, currentRoomId, false)
                    }
                }
            }
            IssueKey.PP_VOICE_ROOM_LEAVE_SEAT -> { // 下麦
                // Stays empty unless the body carries a type, and the same value goes to the seat
                // cleanup, the report and the listener.
                var leaveType: String? =
                    ""
                data?.body?.let {
                    (it as TakeSeatModel).type?.let { type -> leaveType = type }
                }
                (data?.body as TakeSeatModel?)?.seat?.let {
                    // The user's own seat runs the full off-seat cleanup. For another user's seat
                    // only that seat's stream is stopped, and only while this user is on seat and
                    // so playing seat streams.
                    if (it.user_id == UserUtils.getUserId().toString()) {// 离开座位
                        leaveAnchorSeat(leaveType ?: "", it)
                        if ("PULLED" == leaveType) {
                            PromptUtils.showToast("您被请下麦位")
                        }
                    } else if (onSeat && inRoom) {  // 在麦上 且在房间里
                        streamManager.stopPlaying(it.stream_id, currentRoomId, false)
                    }
                    // The seat leaves the shared queue after the cleanup, so leaveAnchorSeat still
                    // walks it.
                    JoinAnchorHelper.getInstance().removeSeat(it)
                    (data?.body as TakeSeatModel?)?.let { body ->
                        listener?.onSeatCountChange(false, body, leaveType?:"")
                    }
                }
            }
            // The inviting manager (the invitation's user) is passed to the listener; no local state changes.
            IssueKey.PP_VOICE_ROOM_INVITE_SEAT -> {
                (data?.body as TakeSeatModel?)?.user?.let {
                    listener?.onSeatUserInfo(it)
                }
            }

            else -> {}
        }
    }


    //=================================== override end====================================

    /** 尝试开始推流 */
    private fun startStreaming(streamId: String, micEnable: Boolean = true) {
        val application: Application = BaseApplication.getApplication()
        // Permission is checked again on each attempt and handed to publishStream, so a grant made
        // after entry is picked up on the next publish.
        recordPermission = hasPermission(application, "android.permission.RECORD_AUDIO")
        // Without a cached address the server is asked first and publishing waits for the reply;
        // after a success the address is reused until resetState.
        if (pushUrl.isNullOrEmpty()) {
            RetrofitRepo.getApiV5Service().getStreamRequireInfos(UserUtils.getAccessToken(), streamId)
                    .setClass(StreamRequireInfosResult::class.java)
                    .enqueue(object : RequestCallback<StreamRequireInfosResult> {
                        override fun onRequestSuccess(result: StreamRequireInfosResult?) {
                            handleSuccess(result as StreamRequireInfosResult?)
                        }

                        override fun onRequestFailure(result: StreamRequireInfosResult?) {
                            handleFailure(result as StreamRequireInfosResult?)
                        }

                        fun handleSuccess(result: StreamRequireInfosResult?) {
                            result?.let {
                                // A success whose data is null publishes nothing.
                                it.data?.let { data ->
                                    pushUrl = data.push_url
                                    streamManager.publishStream(
                                            streamId, recordPermission && micEnable, pushUrl
                                    )
                                }
                            }
                        }

                        fun handleFailure(result: StreamRequireInfosResult?) {
                            // After a failure the error goes to RoomStageLiveManager, and
                            // publishing is still attempted with whatever pushUrl holds.
                            RoomStageLiveManager.showError(result)
                            streamManager.publishStream(streamId, recordPermission && micEnable, pushUrl)
                        }
                    })
        } else {
            streamManager.publishStream(streamId, recordPermission && micEnable, pushUrl)
        }
    }

    //=================================== private start====================================

    private fun leaveAnchorSeat(leaveType: String, seat: GroupChatHomeResult.SeatItem?) {
        // Off-seat cleanup shared by updateSeats, the re-enter event and the leave-seat event. It
        // clears own seat state, stops publishing on the engine directly, reports publish quality
        // and the seat, and then, while in the room, stops every seat stream and restarts the
        // mixed stream.
        onSeat = false
        anchorUserInfo = null
        anchorSeat = null
        val stopPublishingResult = zegoRoom.stopPublishing()
        LogUtils.logError(LOG_TAG, "停止推流:${if (stopPublishingResult) "成功" else "失败"} ")
        val seatInfo = "PublishStreamQuality==>${JSONUtils.toJson(streamManager.publishQuality)}\nseatInfo==>${JSONUtils.toJson(seat)}"
        leaveAnchorSeatReport("USER_LEAVE_ANCHOR", seatInfo, leaveType, "")
        // inRoom is checked per seat, so outside the room the queue is walked with no effect.
        JoinAnchorHelper.getInstance().seatQueue.forEach { item ->
            if (inRoom) {
                streamManager.stopPlaying(item.stream_id, currentRoomId, false)
            }
        }
        if (inRoom) {
            streamManager.startPlaying(streamId, currentRoomId, true)
        }

    }

    /** 停止所有流 */
    private fun stopAllStreams() {
        // 停止混流
        streamManager.stopPlaying(streamId, currentRoomId, true)
        // 停止所有流
        JoinAnchorHelper.getInstance().seatQueue.forEach { seat ->
            streamManager.stopPlaying(seat.stream_id, currentRoomId, false)
        }
    }

    /** 重置状态 */
    private fun resetState() {
        // Puts the session flags back to their start values and empties the shared seat queue;
        // streams, the ZEGO login, currentRoomId and streamId are left for callers to handle.
        LogUtils.logError(LOG_TAG, "重置数据")
        onSeat = false
        oneToOneActive = false
        speakerOff = false
        pushUrl = null
        loggedIn = false
        inRoom = false
        connectState = 2
        anchorSeat = null
        anchorUserInfo = null
        JoinAnchorHelper.getInstance().clearSeats()
    }

    /** 数据上报 */
    private fun leaveAnchorSeatReport(
            event: String,
            content: String,
            eventType: String,
            streamId: String
    ) {
        // 数据上报
        val param = EventParam()
        // Callers in this file always pass an empty streamId; flush is called after every single
        // report.
        param.event = event
        param.content = content
        param.event_type = eventType
        param.streamId = streamId
        MemeReporter.instance.i(param)
        MemeReporter.instance.flush()
    }


    //=================================== private end====================================

    companion object {
        const val LOG_TAG = "StreamManager"
        /**
         * The companion reads Holder.instance when it is first initialised, so one instance is
         * built on first use and getInstance2 always returns that same object.
         */
        private val sharedInstance: VoiceChatRoomImpl = Holder.instance
        fun getInstance2() = sharedInstance
    }

    /** 单例持有类 */
    private object Holder {
        val instance: VoiceChatRoomImpl = VoiceChatRoomImpl()
    }
}
