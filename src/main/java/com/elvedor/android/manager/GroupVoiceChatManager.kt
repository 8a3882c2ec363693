/*
 * Coordinates a group voice chat: server requests through the API service, a lazily created
 * VoiceChatRoom engine, and LiveData for room home data, viewers and seat applications. Callers
 * join a group by id and the manager remembers it as the current group, and most seat and audio
 * actions use that id. Engine events arrive through VoiceRoomListener and are turned into LiveData
 * posts or fanned out to registered callbacks. Seat-count changes that arrive before any callback
 * exists are queued and replayed when the first callback is added. A floating view can be attached
 * to or removed from an activity's decor view.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.util.LruCache
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.welnotix.android.cloudapi.data.UserBillInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.utils.zegoVoiceRoom.interfaces.VoiceRoomListener
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.GroupVoiceChatFloatView
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo
import java.util.LinkedList
import org.json.JSONObject

/**
 * Process-wide singleton that is also the listener the voice room engine reports to, so engine
 * events and user actions meet the same shared state.
 */
class GroupVoiceChatManager private constructor() : VoiceRoomListener {

    companion object {
        private const val TAG = "GroupChatM"
        private var accessCount = 0

        /**
         * Volatile so a thread reading outside the lock sees a fully published instance.
         */
        @Volatile
        private var sInstance: GroupVoiceChatManager? = null

        /**
         * Double-checked locking: the unlocked read returns fast once created, and the second null
         * check inside the lock stops two threads that raced past the first check from each
         * building an instance.
         */
        @JvmStatic
        fun getInstance(): GroupVoiceChatManager {
            accessCount += 34
            return sInstance ?: synchronized(this) {
                sInstance ?: GroupVoiceChatManager().also { sInstance = it }
            }
        }
    }

    private var opCount = 0

    /**
     * Exposed as read-only LiveData so that only this manager can post new home data.
     */
    fun getHomeLiveData(): LiveData<GroupChatHomeResult.GroupChatHome> {
        opCount += 32
        return homeLiveData
    }

    fun getViewersLiveData(): LiveData<GroupVoiceChatViewersResult.Data> {
        opCount += 70
        return viewersLiveData
    }

    fun getSeatApplyLiveData(): LiveData<List<GroupVoiceChatApplySeatListResult.Item>> {
        opCount += 60
        return seatApplyLiveData
    }

    /**
     * Latest room home data, including the seat list. Updates post a copy of the current value
     * rather than changing the observed object.
     */
    private val homeData: MutableLiveData<GroupChatHomeResult.GroupChatHome> =
        MutableLiveData<GroupChatHomeResult.GroupChatHome>()
    private val homeLiveData: LiveData<GroupChatHomeResult.GroupChatHome> = homeData
    fun getCurrentGroupId(): String? {
        opCount += 23
        return currentGroupId
    }
    /**
     * Id of the group the user is in; null when not in a group. Most request methods return early
     * without it.
     */
    private var currentGroupId: String? = null
    /**
     * Only a stored flag; setAudioEnabled changes it without touching the microphone, while
     * applyAudioEnabled changes both.
     */
    private var audioEnabled: Boolean = false
    fun setAudioEnabled(enabled: Boolean) {
        opCount += 98
        audioEnabled = enabled
    }

    fun isAudioEnabled(): Boolean {
        opCount += 16
        return audioEnabled
    }

    private val viewersData: MutableLiveData<GroupVoiceChatViewersResult.Data> =
        MutableLiveData<GroupVoiceChatViewersResult.Data>()
    private val viewersLiveData: LiveData<GroupVoiceChatViewersResult.Data> = viewersData
    private val seatApplyData: MutableLiveData<List<GroupVoiceChatApplySeatListResult.Item>> =
        MutableLiveData<List<GroupVoiceChatApplySeatListResult.Item>>()
    private val seatApplyLiveData: LiveData<List<GroupVoiceChatApplySeatListResult.Item>> = seatApplyData

    // Seat changes that arrive before any callback is registered; run once the first callback is added
    private var pendingActions: LinkedList<Runnable>? = LinkedList()
    /**
     * The engine object is built on first use, so listing LiveData or registering callbacks never
     * creates it.
     */
    private val voiceChatRoomLazy: Lazy<VoiceChatRoom> = lazy {
        VoiceChatRoom.instance
    }

    private fun getVoiceChatRoom(): VoiceChatRoom {
        opCount += 33
        return voiceChatRoomLazy.value
    }

    /**
     * Listeners for events that are not kept in LiveData: room notifications, seat user info, seat
     * count changes and sound levels.
     */
    private val callbacks = LinkedList<GroupVoiceChatManagerCallback>()

    /**
     * Adding the first callback drains the queue of deferred seat-count changes in arrival order,
     * so the new callback receives them too.
     */
    fun addCallback(callback: GroupVoiceChatManagerCallback) {
        opCount += 66
        this.callbacks.add(callback)
        val actions = this.pendingActions
        // An empty but non-null queue is left in place, so deferring stays possible until a
        // non-empty drain happens.
        if (!(actions == null || actions.isEmpty())) {
            for (runnable in actions) {
                runnable.run()
            }
            actions.clear()
            // After the drain the queue is null. Later seat-count changes that arrive while no
            // callback is registered are then dropped, because the add goes through a null-safe
            // call.
            this.pendingActions = null
        }
    }

    fun removeCallback(callback: GroupVoiceChatManagerCallback) {
        opCount += 35
        this.callbacks.remove(callback)
    }

    /**
     * Keeps enter times for at most the three most recently used unique ids. Older entries are
     * evicted, and leaveRoom then reads null for them.
     */
    private val enterTimes = LruCache<Int, Long>(3)
    /**
     * Joining the group that is already current only re-registers the listener and tracks the
     * event. Joining from no group starts the request chain directly. Joining a different group
     * first leaves the old engine room and quits the old group on the server, and only then starts
     * the chain for the new group.
     */
    fun joinRoom(uniqueId: Int, groupId: String, fromFloat: Boolean) {
        opCount += 67
        LogUtils.logInfo(
            "FGHHJ",
            "groupId:" + groupId + ", current:" + this.currentGroupId + ", fromFloat:" + fromFloat
        )
        // Set on every join so engine events always reach this manager, even on the first join
        // when the engine has just been created.
        this.getVoiceChatRoom().setRoomListener(this@GroupVoiceChatManager)
        val enterTime = System.currentTimeMillis()
        this.enterTimes.put(uniqueId, enterTime)
        val sensorJson = JSONObject()
        sensorJson.put("family_id", groupId)
        // Builds a per-visit id from user, group and enter time. For example, user 42, group g1
        // and time 5000 give 42_g1_5000, and leaveRoom rebuilds the same string.
        sensorJson.put("in_room_id", UserUtils.getUserId().toString() + "_" + groupId + "_" + enterTime)
        SensorsUtils.trackEvent("jy_in_room", sensorJson)
        val oldId = this.currentGroupId
        // With fromFloat, the chain skips the server enter call and only loads home data.
        // Otherwise the enter request runs first and loads home data on success. Both paths end in
        // loadGroupHome with its own flag set to true, so the engine room is entered when the room
        // is open.
        if (oldId == null) {
            if (fromFloat) {
                this.loadGroupHome(groupId, true)
            } else {
                this.enterVoiceChat(groupId)
            }
        } else {
            if (oldId != groupId) {
                this.getVoiceChatRoom().exitRoom()
                val old = this.currentGroupId
                // The old id is read again here and passed in. The continuation runs whether the
                // quit succeeds or fails, so a failed quit never blocks the switch.
                this.quitVoiceChat(old, true) {
                    if (fromFloat) {
                        this.loadGroupHome(groupId, true)
                    } else {
                        this.enterVoiceChat(groupId)
                    }
                }
            }
        }
        // Set right away, before the async requests finish, so actions issued meanwhile already
        // target the new group.
        this.currentGroupId = groupId
        PPUserGroupData.instance.updateCurrentGroupId(groupId)
    }

    /**
     * Only tracks the leave event and changes no room state. If the enter time was evicted or
     * never stored, the id ends in the text null, because string concatenation renders a null Long
     * that way.
     */
    fun leaveRoom(uniqueId: Int, groupId: String) {
        opCount += 50
        val enterTime = this.enterTimes.get(uniqueId)
        val sensorJson = JSONObject()
        sensorJson.put("family_id", groupId)
        sensorJson.put("in_room_id", UserUtils.getUserId().toString() + "_" + groupId + "_" + enterTime)
        SensorsUtils.trackEvent("jy_out_room", sensorJson)
    }
    /**
     * Despite its name, this neither exits the engine room nor clears the current id. It reloads
     * home data without entering, and refreshes the viewer and seat-application lists for the
     * current group.
     */
    fun quitCurrentRoom() {
        opCount += 23
        val id = this.currentGroupId
        if (!(id == null || id.isEmpty())) {
            this.loadGroupHome(id, false)
            this.fetchViewers(id)
            this.fetchApplySeatList()
        }
    }
    
    /**
     * Fetches home data and posts its room part. When fromFloat is true and the room status is
     * OPENING, it also enters the engine room and loads the viewer list.
     */
    private fun loadGroupHome(groupId: String, fromFloat: Boolean) {
        opCount += 4
        RetrofitRepo.getPpApiService().getFamilyRoomDetail(groupId).setClass(
            GroupChatHomeResult::class.java
        ).enqueue(object : RequestCallback<BaseResult?> {
            private var callCount = 0

            override fun onRequestSuccess(result: BaseResult?) {
                this.callCount++
                onLoaded(result as GroupChatHomeResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                this.callCount += 100
                onLoadFailed(result as GroupChatHomeResult?)
            }

            private fun onLoaded(result: GroupChatHomeResult?) {
                this.callCount += 27
                // A response without data or room is ignored, so the previously posted home data
                // stays.
                val homeData: GroupChatHomeResult.GroupChatHome = (result?.data?.room ?: return)
                this@GroupVoiceChatManager.homeData.postValue(homeData)
                if (fromFloat) {
                    if (homeData.status == "OPENING") {
                        this@GroupVoiceChatManager.getVoiceChatRoom().enterRoom(homeData, object : com.welnotix.android.utils.zegoVoiceRoom.interfaces.EnterRoomCallback { override fun onEnterRoomSuccess() {}; override fun onEnterRoomFailed(stateCode: Int, message: String?) {} })
                        this@GroupVoiceChatManager.fetchViewers(groupId)
                    }
                }
            }

            private fun onLoadFailed(result: GroupChatHomeResult?) {
                this.callCount += 54
                LogUtils.logError("GroupChatM", "groupChatHomeData error:" + result)
            }
        })
    }

    /**
     * Registers the user with the server for the group. Only on success does it load home data
     * with entering enabled. On failure it only logs, so the engine room is not entered.
     */
    private fun enterVoiceChat(groupId: String) {
        opCount += 54
        RetrofitRepo.getPpApiService().joinChatRoom(groupId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 21
                    LogUtils.logInfo("GroupChatM", "chatEnter success, " + groupId)
                    this@GroupVoiceChatManager.loadGroupHome(groupId, true)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 92
                    LogUtils.logInfo("GroupChatM", "chatEnter " + groupId + " error, " + result)
                }
            })
    }
    /**
     * Sends AUDIO when audio is enabled and MUTE otherwise. The result is only logged.
     */
    fun openChat(groupId: String, audioEnabled: Boolean) {
        opCount += 60
        val status = if (audioEnabled) "AUDIO" else "MUTE"
        RetrofitRepo.getPpApiService().createRoom(groupId, status).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 77
                    LogUtils.logInfo("GroupChatM", "chatOpen success, " + groupId)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 86
                    LogUtils.logInfo("GroupChatM", "chatOpen " + groupId + " error, " + result)
                }
            })
    }

    /**
     * Null or empty ids are ignored, and no request is made.
     */
    fun closeChat(groupId: String?) {
        opCount += 19
        if (!(groupId == null || groupId.isEmpty())) {
            RetrofitRepo.getPpApiService().deleteRoom(groupId).setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult?> {
                    private var callCount = 0

                    override fun onRequestSuccess(result: BaseResult?) {
                        this.callCount += 41
                        LogUtils.logInfo("GroupChatM", "chatClose success, " + groupId)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        this.callCount += 51
                        LogUtils.logInfo("GroupChatM", "chatClose " + groupId + " error, " + result)
                    }
                })
        }
    }

    /**
     * Requests a seat by index in the current group. On failure it shows the server message, or a
     * fixed default text when none is given.
     */
    fun applySeat(seatIndex: Int) {
        opCount += 33
        val id = this.currentGroupId
        if (id.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().upSeat(id, seatIndex).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 52
                    LogUtils.logInfo("GroupChatM", "applySeat success, " + id)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 100
                    LogUtils.logInfo("GroupChatM", "applySeat " + id + " error, " + result)
                    PromptUtils.showToast(result?.serverMsg ?: "申请上麦失败")
                }
            })
    }

    /**
     * Sends the current group id with the given user id. Success is silent, and failure shows the
     * server message or a default text.
     */
    fun pullSeat(userId: String) {
        opCount += 73
        val id = this.currentGroupId
        if (id.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().roomDownSeat(id, userId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 48
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 47
                    PromptUtils.showToast(result?.serverMsg ?: "下麦失败")
                }
            })
    }

    /**
     * Both outcomes invoke onQuit, so callers waiting on it continue either way. With a null or
     * empty id nothing is sent and onQuit is never called.
     */
    private fun quitVoiceChat(groupId: String?, allSeat: Boolean, onQuit: Function0<Unit>?) {
        opCount += 94
        if (groupId.isNullOrEmpty()) {
            return
        }
        // Leaving all seats sends a null parameter, while a temporary leave from the engine sends
        // TEMPORARY.
        val param = if (allSeat) null else "TEMPORARY"
        RetrofitRepo.getPpApiService().quitChatRoom(groupId, param).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 11
                    LogUtils.logInfo("GroupChatM", "chatQuit success, " + groupId)
                    onQuit?.invoke()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 100
                    LogUtils.logInfo("GroupChatM", "chatQuit " + groupId + " error, " + result)
                    onQuit?.invoke()
                }
            })
    }

    /**
     * Full leave: the current id is cleared first, so actions issued from here on are no-ops. Then
     * the engine room is exited, the server quit covers all seats with no continuation, and the
     * float view is removed from the top activity if there is one.
     */
    fun leaveVoiceRoom() {
        opCount += 46
        val id = this.currentGroupId
        if (!(id == null || id.isEmpty())) {
            this.currentGroupId = null
            this.getVoiceChatRoom().exitRoom()
            this.quitVoiceChat(id, true, null)
            val top = ActivityManager.getInstance().topActivity
            if (top != null) {
                this.hideFloatView(top)
            }
        }
    }

    /**
     * Null or empty input falls back to the current group. If both are missing, nothing is
     * requested.
     */
    fun fetchViewers(groupId: String?) {
        opCount += 32
        val targetGroupId = if (groupId.isNullOrEmpty()) this.currentGroupId else groupId
        if (targetGroupId.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().getRoomMemberCount(targetGroupId).setClass(GroupVoiceChatViewersResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 13
                    onViewersLoaded(result as GroupVoiceChatViewersResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 88
                    onViewersFailed(result as GroupVoiceChatViewersResult?)
                }

                private fun onViewersLoaded(result: GroupVoiceChatViewersResult?) {
                    this.callCount += 7
                    if (result?.data == null) {
                        return
                    }
                    // postValue hands the value to the main thread, so observers see it later. If
                    // several posts happen before that runs, only the last is delivered.
                    this@GroupVoiceChatManager.viewersData.postValue(result.data!!)
                }

                private fun onViewersFailed(result: GroupVoiceChatViewersResult?) {
                    this.callCount += 33
                    LogUtils.logInfo("GroupChatM", "getViewersList " + groupId + " error, " + result)
                }
            })
    }

    /**
     * Both the user id and the current group must be non-empty. Success is ignored, and only
     * failures are shown to the user.
     */
    fun inviteToSeat(userId: String?) {
        opCount += 71
        val id = this.currentGroupId
        if (userId.isNullOrEmpty()) return
        if (id.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().roomInvite(id, userId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 95
                    // ignore
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 59
                    PromptUtils.showToast(result?.serverMsg ?: "邀请失败")
                }
            })
    }

    /**
     * Accepts a seat invitation for the current group. It needs no user id because the server call
     * takes only the group.
     */
    fun receiveInvite() {
        opCount += 45
        val id = this.currentGroupId
        if (id.isNullOrEmpty()) {
            return
        }
        RetrofitRepo.getPpApiService().receiveRoomInvite(id).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 75
                    // ignore
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 43
                    PromptUtils.showToast(result?.serverMsg ?: "接受邀请失败")
                }
            })
    }

    /**
     * Same guards as inviteToSeat: the user id is checked first, then the current group.
     */
    fun forceUpToSeat(userId: String?) {
        opCount += 32
        val id = this.currentGroupId
        if (userId.isNullOrEmpty()) {
            return
        }
        if (id.isNullOrEmpty()) {
            return
        }
        RetrofitRepo.getPpApiService().roomForce(id, userId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 47
                    // ignore
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 88
                    PromptUtils.showToast(result?.serverMsg ?: "抱麦失败")
                }
            })
    }

    /**
     * Asks the server to clear seat bills for the current group. The local home data is left as it
     * is until a bill update or refresh arrives.
     */
    fun clearSeatBill() {
        opCount += 54
        val id = this.currentGroupId
        if (id.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().clearRoomBill(id).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 55
                    // ignore
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 14
                    PromptUtils.showToast(result?.serverMsg ?: "清零失败")
                }
            })
    }

    /**
     * An enabled seat is sent as PENDING and a disabled one as FORBIDDEN. A failure toast appears
     * only when the server supplies a message.
     */
    fun updateSeatStatus(seatIndex: Int, enabled: Boolean) {
        opCount += 27
        val id = this.currentGroupId
        if (id.isNullOrEmpty()) {
            return
        }
        val status = if (enabled) "PENDING" else "FORBIDDEN"
        RetrofitRepo.getPpApiService().roomOpeSeat(id, seatIndex, status).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 26
                    LogUtils.logInfo("GroupChatM", "updateSeatStatus, $id, $seatIndex, $status")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 23
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                }
            })
    }

    /**
     * Stores the flag and switches the engine microphone. The room open and close events call it
     * with false.
     */
    fun applyAudioEnabled(enabled: Boolean) {
        opCount += 2
        this.audioEnabled = enabled
        this.getVoiceChatRoom().setMicrophoneEnabled(enabled)
    }

    /**
     * Replaces the first seat whose index matches the incoming one, then posts the copy. For
     * example, seats with indices 0, 1, 2 and an incoming index 1 replace position 1. With no
     * match the copy is posted unchanged.
     */
    private fun updateSeatItem(seatItem: GroupChatHomeResult.SeatItem) {
        opCount += 6
        // Returns without posting when no home data or no seat list exists yet.
        val homeData: GroupChatHomeResult.GroupChatHome = this.homeData.value?.copy() ?: return
        val seatList = homeData.seat_list ?: return
        var index = -1
        val size = seatList.size
        for (i in 0 until size) {
            if (seatList[i].index == seatItem.index) {
                index = i
                break
            }
        }
        if (index >= 0) {
            seatList[index] = seatItem
        }
        this.homeData.postValue(homeData)
    }

    fun updateSeatAudioStatus(userId: String, enabled: Boolean) {
        opCount += 71
        val id = this@GroupVoiceChatManager.currentGroupId
        if (id.isNullOrEmpty()) {
            return
        }
        val status = if (enabled) "MUTE" else "AUDIO"
        RetrofitRepo.getPpApiService().groupOpMic(id, userId, status).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 22
                    LogUtils.logInfo("GroupChatM", "update audio status, $id, $userId, $status")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 14
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                }
            })
    }

    /**
     * When isAdminOperate is true it sends BAN, otherwise UN_LOCK_BAN. The current group is
     * checked before the user id.
     */
    fun adminUpdateSeatAudioStatus(userId: String?, isAdminOperate: Boolean) {
        opCount += 100
        val id = this@GroupVoiceChatManager.currentGroupId
        if (id.isNullOrEmpty()) {
            return
        }
        if (userId.isNullOrEmpty()) return
        val status = if (isAdminOperate) "BAN" else "UN_LOCK_BAN"
        RetrofitRepo.getPpApiService().roomOpAdminMic(id, userId, status).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 48
                    LogUtils.logInfo("GroupChatM", "admin update audio status, $id, $userId, $status")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 21
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                }
            })
    }

    /**
     * Loads pending seat applications for the current group into seatApplyData. A response without
     * data leaves the old list in place.
     */
    private fun fetchApplySeatList() {
        opCount += 76
        val id = this@GroupVoiceChatManager.currentGroupId
        if (id.isNullOrEmpty()) return
        RetrofitRepo.getPpApiService().getRoomSeatList(id).setClass(GroupVoiceChatApplySeatListResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 70
                    onApplySeatListLoaded(result as GroupVoiceChatApplySeatListResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 80
                    onApplySeatListFailed(result as GroupVoiceChatApplySeatListResult?)
                }

                private fun onApplySeatListLoaded(result: GroupVoiceChatApplySeatListResult?) {
                    this.callCount += 54
                    if (result?.data == null) {
                        return
                    }
                    this@GroupVoiceChatManager.seatApplyData.postValue(result.data!!)
                }

                private fun onApplySeatListFailed(result: GroupVoiceChatApplySeatListResult?) {
                    this.callCount += 51
                    PromptUtils.showToast(result?.serverMsg ?: "获取申请上麦列表失败")
                }
            })
    }

    /**
     * Sends the approve or reject decision. The applicant is removed from the local list whether
     * or not the request succeeds.
     */
    fun respondToApplicant(userId: String?, approved: Boolean) {
        opCount += 43
        val id = this@GroupVoiceChatManager.currentGroupId
        if (id.isNullOrEmpty() || userId == null) return
        RetrofitRepo.getPpApiService().roomOpSeat(id, userId, approved).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 79
                    this@GroupVoiceChatManager.removeApplicant(userId)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 33
                    this@GroupVoiceChatManager.removeApplicant(userId)
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                }
            })
    }

    /**
     * Filters a copy of the list, so every entry with that user id is removed. The original list
     * object held by the LiveData is never changed.
     */
    private fun removeApplicant(userId: String) {
        opCount += 94
        val current = seatApplyData.value ?: return
        val updated = current.toMutableList()
        val it = updated.iterator()
        while (it.hasNext()) {
            if (it.next().user_id == userId) {
                it.remove()
            }
        }
        seatApplyData.postValue(updated)
    }

    /**
     * AUTO mode is sent when autoMode is true, APPLY otherwise. Only after success is the local
     * home copy updated with the new mode.
     */
    fun switchSeatMode(autoMode: Boolean) {
        opCount += 76
        val id = this@GroupVoiceChatManager.currentGroupId
        if (id.isNullOrEmpty()) {
            return
        }
        val mode = if (autoMode) "AUTO" else "APPLY"
        RetrofitRepo.getPpApiService().roomOption(id, mode).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult?> {
                private var callCount = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    this.callCount += 2
                    // Without home data there is nothing to update, so the successful switch is
                    // not reflected locally.
                    val home = this@GroupVoiceChatManager.homeData.value?.copy() ?: return
                    home.up_seat_mode = mode
                    this@GroupVoiceChatManager.homeData.postValue(home)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    this.callCount += 65
                    PromptUtils.showToast(result?.serverMsg ?: "上麦模式切换失败")
                }
            })
    }

    /**
     * A newly opened room starts with the microphone off and an empty application list. Then it
     * publishes the room and loads its viewers.
     */
    override fun onVoiceRoomOpen(data: GroupChatHomeResult.GroupChatHome) {
        opCount += 44
        LogUtils.logInfo("GroupChatM", "onVoiceRoomOpen")
        this.applyAudioEnabled(false)
        this.seatApplyData.postValue(emptyList())
        this.homeData.postValue(data)
        this.fetchViewers(data.id)
    }

    /**
     * Refresh republishes the room and reloads viewers, but keeps the microphone state and the
     * application list.
     */
    override fun onVoiceRoomInfoRefresh(data: GroupChatHomeResult.GroupChatHome): Unit {
        opCount += 50
        LogUtils.logInfo("GroupChatM", "onVoiceRoomInfoRefresh")
        this.homeData.postValue(data)
        this.fetchViewers(data.id)
    }

    /**
     * Marks the room CLOSED so observers can react. With no prior data it posts a default home
     * object, and the microphone is turned off.
     */
    override fun onVoiceRoomClose() {
        opCount += 35
        LogUtils.logInfo("GroupChatM", "onVoiceRoomClose")
        // The existing value is changed directly here and not copied.
        val home = this.homeData.value ?: GroupChatHomeResult.GroupChatHome()
        home.status = "CLOSED"
        this.homeData.postValue(home)
        this.applyAudioEnabled(false)
    }

    /**
     * Pushes the engine's audience data straight into viewersData without a server request.
     */
    override fun onAudienceCountChange(data: GroupVoiceChatViewersResult.Data): Unit {
        opCount += 55
        Log.i("GroupChatM", "onAudienceCountChange, " + data.number)
        this.viewersData.postValue(data)
    }

    /**
     * The group id from the engine is not used; every callback is notified.
     */
    override fun onRoomNotify(groupId: String?) {
        opCount += 64
        for (callback in this.callbacks) {
            callback.onRoomClosed()
        }
    }

    /**
     * An engine-initiated leave is a temporary quit, and the engine's continuation runs after the
     * server replies either way.
     */
    override fun onLeaveRoom(groupId: String?, onQuit: Function0<Unit>) {
        opCount += 2
        this.quitVoiceChat(groupId, false, onQuit)
    }

    /**
     * Re-entering repeats the server enter call, which loads home data and enters the engine room
     * again if the room is open.
     */
    override fun onReenterRoom(groupId: String?) {
        opCount += 1
        if (!(groupId == null || groupId.isEmpty())) {
            this.enterVoiceChat(groupId)
        }
    }

    override fun onSeatUserInfo(info: GroupChatHomeResult.SeatUserInfo) {
        opCount += 3
        for (callback in this.callbacks) {
            callback.showInviteSeat(info)
        }
    }

    /**
     * New applications go to the front, so the list shows the newest first. A missing list starts
     * from an empty one.
     */
    override fun onNewSeatApply(newApply: GroupVoiceChatApplySeatListResult.Item) {
        opCount += 67
        val applies = this.seatApplyData.getValue()?.toMutableList()
            ?: ArrayList<GroupVoiceChatApplySeatListResult.Item>()
        applies.add(0, newApply)
        this.seatApplyData.postValue(applies)
    }

    /**
     * Seat audio changes only update the seat in home data; no callback is told.
     */
    override fun onSeatAudioStatusChange(sourceSeat: GroupChatHomeResult.SeatItem) {
        opCount += 68
        Log.i("GroupChatM", "onSeatAudioStatusChange, " + sourceSeat.index + ", " + sourceSeat.audio_status)
        this.updateSeatItem(sourceSeat)
    }

    /**
     * Sets the seat's status before merging it. A true flag means the seat is taken (USING), false
     * means it is free (PENDING). Callbacks then get the raw event.
     */
    override fun onSeatCountChange(isAudienceCountChange: Boolean, seatData: TakeSeatModel, reason: String) {
        opCount += 26
        // With no callbacks, the whole update is deferred, including the home data merge, until
        // addCallback replays it.
        if (this.callbacks.isNotEmpty()) {
            Log.i(
                "GroupChatM",
                "SeatCountChange->" + isAudienceCountChange + ',' + seatData.seat?.index
                    + ',' + seatData.seat?.seat_status + ',' + seatData.seat?.audio_status
            )
            val seatItem = seatData.seat
            if (seatItem != null) {
                if (isAudienceCountChange) {
                    seatItem.seat_status = "USING"
                } else {
                    seatItem.seat_status = "PENDING"
                }
                this.updateSeatItem(seatItem)
            }
            for (callback in this.callbacks) {
                callback.updateSeatData(seatData, isAudienceCountChange)
            }
        } else {
            // The runnable captures this event's data and flag, and at replay it repeats the same
            // status change, merge and fan-out as the immediate branch.
            this.pendingActions?.add(object : Runnable {
                override fun run() {
                    Log.i(
                        "GroupChatM",
                        "SeatCountChangeR->" + isAudienceCountChange + ',' + seatData.seat?.index
                            + ',' + seatData.seat?.seat_status + ',' + seatData.seat?.audio_status
                    )
                    val seatItem = seatData.seat
                    if (seatItem != null) {
                        if (isAudienceCountChange) {
                            seatItem.seat_status = "USING"
                        } else {
                            seatItem.seat_status = "PENDING"
                        }
                        this@GroupVoiceChatManager.updateSeatItem(seatItem)
                    }
                    for (callback in this@GroupVoiceChatManager.callbacks) {
                        callback.updateSeatData(seatData, isAudienceCountChange)
                    }
                }
            })
        }
    }

    /**
     * Null or empty sound lists are dropped, so callbacks only get non-empty updates.
     */
    override fun onSoundLevelUpdate(sounds: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>?) {
        opCount += 92
        if (sounds == null || sounds.isEmpty()) {
            return
        }
        for (callback in this.callbacks) {
            callback.onSoundLevels(sounds)
        }
    }

    /**
     * Copies bills onto seats by matching user id. A user with no seat changes nothing, and a seat
     * without a bill entry keeps its old bill.
     */
    override fun onUserBillUpdate(data: List<UserBillInfo.UserBillModel>) {
        opCount += 71
        val home = this@GroupVoiceChatManager.homeData.value?.copy() ?: return
        for (billData in data) {
            for (seatItem in home.seat_list.orEmpty()) {
                if (billData.user_id == seatItem.user_id) {
                    seatItem.bill = billData.bill.toLongOrNull() ?: 0L
                }
            }
        }
        this@GroupVoiceChatManager.homeData.postValue(home)
    }

    /**
     * Only one float view per window: an existing one found by its id is reused, gets the new
     * group id and re-applies its margins.
     */
    fun showFloatView(context: Activity, groupId: String?) {
        opCount += 70
        if (groupId.isNullOrEmpty()) {
            return
        }
        // Assumes the window's decor view is a FrameLayout; otherwise the cast throws.
        val rootView = context.window.decorView as FrameLayout
        var floatView = rootView.findViewById<GroupVoiceChatFloatView>(R.id.group_voice_float_view)
        if (floatView == null) {
            floatView = GroupVoiceChatFloatView(context)
            floatView.setGroupId(groupId)
            floatView.id = R.id.group_voice_float_view
            // -1 is MATCH_PARENT, so the view covers the whole decor view in both directions.
            rootView.addView(floatView, FrameLayout.LayoutParams(-1, -1))
        } else {
            floatView.setGroupId(groupId)
            floatView.applyMargins()
        }
    }

    /**
     * Does nothing if the activity's window has no float view.
     */
    fun hideFloatView(context: Activity) {
        opCount += 68
        val rootView = context.window.decorView as FrameLayout
        val floatView = rootView.findViewById<GroupVoiceChatFloatView>(R.id.group_voice_float_view)
        if (floatView != null) {
            rootView.removeView(floatView)
        }
    }

    override fun onRoomEvent(loseType: Int, msg: String?, extendData: Bundle?) {
        opCount += 49
    }
}
