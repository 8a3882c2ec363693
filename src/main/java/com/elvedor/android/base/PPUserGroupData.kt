/*
 * Keeps user and group profile data for the IM screens in line with the app's backend. Lookups go
 * through getCachedUserInfo or getRongUserInfo. Each one first screens out system ids and members
 * of the exclusive service team, then tries the in-memory LRU and the IM SDK's stored extra. A
 * miss queues the id on the main looper, and the queued ids are sent as one batch request. Every
 * fetch path ends in onPersonInfoReceived. It refreshes both caches and, for the logged-in user,
 * updates UserUtils and the family conversation. The companion's exclusiveCSInfo is shared state
 * written by updateDedicatedCS, and until it loads, service team members are treated as ordinary
 * users.
 */
package com.elvedor.android.base

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.collection.LruCache
import com.welnotix.android.cloudapi.data.BatchPersonsInfoResult
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.ExclusiveCSInfo
import com.welnotix.android.cloudapi.data.ExclusiveCSInfoResult
import com.welnotix.android.cloudapi.data.IntimateMaxUserResult
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import org.json.JSONArray

/**
 * Used through the companion's lazily created single instance. Its mutable fields are touched from
 * the main looper, network callbacks and IM SDK callbacks.
 */
class PPUserGroupData {

    /**
     * getCachedUserInfo returns null at once for these ids and never queues them. getRongUserInfo
     * answers the same ids with fixed entries built from PPSystemUser.
     */
    private val systemUserIds = arrayOf("2339",
            "23391",
            "23392",
            "23393",
            "23394")
    /**
     * Holds at most 40 profiles keyed by the user id string. It is filled by getCachedUserInfo and
     * onPersonInfoReceived. After an entry is evicted, the next lookup falls back to the IM SDK's
     * extra field.
     */
    private val userInfoCache = LruCache<String, ZoneUserInfoResult>(40)
    /**
     * Mutated only inside code posted to the main-looper handler, so access is serialized without
     * locks. Being a set, an id queued twice before a flush is requested only once.
     */
    private val pendingUserIds = mutableSetOf<Long>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared Runnable, so the handler can detect or remove the pending flush and keep at
     * most one scheduled.
     */
    private val flushRunnable = Runnable { flushPendingUsers() }

    /**
     * Runs once, when the instance is first created, and only if a family id is present. It pushes
     * the stored flag, which defaults to true, for the group whose id equals the family id text to
     * the IM SDK.
     */
    init {
        if (!UserUtils.isUserIdEmpty()) {
            val groupId = UserUtils.getUserIdText()
            setGroupNotification(groupId, isGroupNotifyEnabled(groupId))
        }
    }

    /**
     * A user counts as unloaded when the IM SDK entry is missing or has no extra, even if it has a
     * name and avatar. The fetch result reaches the SDK later through onPersonInfoReceived.
     */
    fun ensureRongUserInfo(userId: Long) {
        val info = RongUserInfoManager.getInstance().getUserInfo(userId.toString())
        if (info?.extra.isNullOrEmpty()) {
            requestRongPersonInfo(userId.toString())
        }
    }

    /**
     * Never blocks on the network. A hit returns at once; a miss queues the id and returns null.
     * The data then arrives later in the LRU and the IM SDK cache rather than through a callback,
     * so callers must look again.
     */
    fun getCachedUserInfo(userId: String?): ZoneUserInfoResult? {
        if (userId.isNullOrEmpty() || systemUserIds.contains(userId)) {
            return null
        }
        // This screen only works after updateDedicatedCS has filled exclusiveCSInfo. Before that,
        // service team ids fall through to the normal lookup.
        val groupServiceTeams: List<String>? = exclusiveCSInfo?.groupServiceTeams
        if (!groupServiceTeams.isNullOrEmpty()) {
            if (groupServiceTeams.contains(userId)) {
                return null
            }
        }
        var info = userInfoCache.get(userId)
        if (info != null) {
            return info
        }
        val userInfo = RongUserInfoManager.getInstance().getUserInfo(userId)
        val extra = userInfo?.extra
        // If the extra is present but JSONUtils.a gives null, the method returns null without
        // queuing, so this path does not refetch that user.
        if (extra.isNullOrEmpty()) {
            queueUserForBatch(userId)
        } else {
            info = JSONUtils.fromJson(extra, ZoneUserInfoResult::class.java)
            if (info != null) {
                userInfoCache.put(userId, info)
                return info
            }
        }
        return null
    }

    /**
     * A non-numeric id is reported as a format event and dropped. Example: seven ids queued one
     * after another stay pending until the delayed flush. The ninth distinct id makes the size 9,
     * which is greater than BATCH_SIZE 8, so all nine are sent at once.
     */
    private fun queueUserForBatch(userId: String) {
        val longUserId = userId.toLongOrNull()
        if (longUserId == null) {
            val param = EventParam()
            param.event = "FORMAT_TARGET_ID"
            param.event_type = "NUMBER_FORMAT_ERROR"
            param.content = "targetId:" + userId + ", " + RongIM.getInstance().currentUserId
            MemeReporter.instance.reportInfo(param)
            return
        }
        // The add and the size check are posted to the main looper even when the caller is on
        // another thread. This keeps every change to pendingUserIds on one thread.
        handler.post {
            pendingUserIds.add(longUserId)
            if (pendingUserIds.size > BATCH_SIZE) {
                // toTypedArray copies the ids before clear, so the request keeps its own array. A
                // flush already scheduled later finds the set empty, or holding only newer ids.
                requestBatchUserInfo(pendingUserIds.toTypedArray())
                pendingUserIds.clear()
            } else {
                // From API 29 an already scheduled flush is kept, so the delay counts from the
                // first queued id: ids queued at 0 ms and 2000 ms both go out at 3000 ms. Below
                // API 29 the flush is removed and reposted, so each new id pushes it 3000 ms
                // further out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!handler.hasCallbacks(flushRunnable)) {
                        handler.postDelayed(flushRunnable, BATCH_DELAY_MS)
                    }
                } else {
                    handler.removeCallbacks(flushRunnable)
                    handler.postDelayed(flushRunnable, BATCH_DELAY_MS)
                }
            }
        }
    }

    /**
     * Runs from flushRunnable on the main looper. The empty check covers the case where an
     * immediate batch send already drained the set.
     */
    private fun flushPendingUsers() {
        if (pendingUserIds.isNotEmpty()) {
            requestBatchUserInfo(pendingUserIds.toTypedArray())
            pendingUserIds.clear()
        }
    }

    /**
     * A non-numeric targetId returns with no report and no callback. The request uses the access
     * token. On success the callback gets the data before onPersonInfoReceived updates the caches;
     * on failure the callback gets null.
     */
    fun requestPersonInfo(targetId: String, callback: OnPersonInfoListener?) {
        val longUserId = targetId.toLongOrNull() ?: return
        RetrofitRepo.getApiHostService().getPersonInfo(UserUtils.getAccessToken(), longUserId)
                .enqueue(object : RequestCallback<PersonInfoResult> {
                    override fun onRequestSuccess(baseResult: PersonInfoResult?) {
                        // The cast is to a nullable type, so a null result is passed on as null.
                        onPersonInfoLoaded(baseResult as PersonInfoResult?)
                    }

                    override fun onRequestFailure(baseResult: PersonInfoResult?) {
                        onPersonInfoFailed(baseResult as PersonInfoResult?)
                    }

                    fun onPersonInfoLoaded(result: PersonInfoResult?) {
                        callback?.onResult(result?.data)
                        onPersonInfoReceived(result)
                    }

                    fun onPersonInfoFailed(result: PersonInfoResult?) {
                        callback?.onResult(null)
                    }
                })
    }

    /**
     * Serves as the display source for IM users. Service team members get the exclusive group's
     * name and picture, with fallback literals when either is unset. Fixed ids get fixed entries.
     * Any other id is queued for a batch fetch and null is returned. This branch does not consult
     * the LRU, so repeat calls re-queue the id, but the set still sends it once per batch.
     */
    fun getRongUserInfo(userId: String): UserInfo? {
        val groupServiceTeams: List<String>? = exclusiveCSInfo?.groupServiceTeams
        if (!groupServiceTeams.isNullOrEmpty()) {
            if (groupServiceTeams.contains(userId)) {
                val groupName = exclusiveCSInfo?.groupName ?: "专属管家"
                val groupPic = exclusiveCSInfo?.groupPic
                        ?: "http://res.cdn.example/image/pp/others/Servant.png"
                return UserInfo(userId, groupName, Uri.parse(groupPic))
            }
        }
        return when {
            userId == PPSystemUser.SYSTEM_2339.a() ->{
                UserInfo(PPSystemUser.SYSTEM_2339.a(), PPSystemUser.SYSTEM_2339.b(),
                        Uri.parse("https://res.cdn.example/image/yuanquan/yqlogo.png"))
            }
            userId == PPSystemUser.SYSTEM_23391.a() -> {
                UserInfo(PPSystemUser.SYSTEM_23391.a(), PPSystemUser.SYSTEM_23391.b(),
                        Uri.parse("https://res.cdn.example/message/greeter.png"))
            }
            userId == PPSystemUser.SYSTEM_23392.a() -> {
                UserInfo(PPSystemUser.SYSTEM_23392.a(), PPSystemUser.SYSTEM_23392.b(),
                        Uri.parse("https://res.cdn.example/message/look.png"))
            }
            userId == PPSystemUser.SYSTEM_23393.a() -> {
                UserInfo(PPSystemUser.SYSTEM_23393.a(), PPSystemUser.SYSTEM_23393.b(),
                        Uri.parse("https://res.cdn.example/message/stranger.png"))
            }
            userId == PPSystemUser.SYSTEM_23394.a() -> {
                UserInfo(PPSystemUser.SYSTEM_23394.a(), PPSystemUser.SYSTEM_23394.b(),
                        Uri.parse("https://res.cdn.example/message/family.png"))
            }
            else -> {
                queueUserForBatch(userId)
                null
            }
        }
    }

    /**
     * Works like requestPersonInfo but calls getPersonInfo2 without an access token. Non-numeric
     * ids are reported instead of silently ignored, and the callback is optional.
     */
    fun requestRongPersonInfo(targetId: String, callback: OnPersonInfoListener? = null) {
        val longUserId = targetId.toLongOrNull()
        if (longUserId == null) {
            val param = EventParam()
            param.event = "FORMAT_TARGET_ID"
            param.event_type = "NUMBER_FORMAT_ERROR"
            param.content = "targetId:" + targetId + ", " + RongIM.getInstance().currentUserId
            MemeReporter.instance.reportInfo(param)
            return
        }
        RetrofitRepo.getApiHostService().getPersonInfo2(longUserId)
                .enqueue(object : RequestCallback<PersonInfoResult> {
                    override fun onRequestSuccess(baseResult: PersonInfoResult?) {
                        onRongPersonInfoLoaded(baseResult as PersonInfoResult?)
                    }

                    override fun onRequestFailure(baseResult: PersonInfoResult?) {
                        onRongPersonInfoFailed(baseResult as PersonInfoResult?)
                    }

                    fun onRongPersonInfoLoaded(result: PersonInfoResult?) {
                        callback?.onResult(result?.data)
                        onPersonInfoReceived(result)
                    }

                    fun onRongPersonInfoFailed(result: PersonInfoResult?) {
                        callback?.onResult(null)
                    }
                })
    }

    /**
     * Joins the ids with commas, e.g. [101, 102, 103] becomes "101,102,103". Each returned entry
     * is wrapped in a PersonInfoResult so it takes the same onPersonInfoReceived path as a single
     * fetch. A failed batch is dropped without requeuing, so those ids are only tried again when
     * they are looked up and still missing.
     */
    private fun requestBatchUserInfo(userIds: Array<Long>) {
        val buffer = StringBuilder()
        userIds.forEachIndexed { index, userId ->
            buffer.append(userId)
            if (userIds.size - 1 != index) {
                buffer.append(",")
            }
        }
        RetrofitRepo.getApiHostService().getUserBatchInfo(buffer.toString())
                .enqueue(object : RequestCallback<BatchPersonsInfoResult> {
                    override fun onRequestSuccess(result: BatchPersonsInfoResult?) {
                        onBatchLoaded(result)
                    }

                    override fun onRequestFailure(result: BatchPersonsInfoResult?) {
                        onBatchFailed(result)
                    }

                    fun onBatchLoaded(result: BatchPersonsInfoResult?) {
                        result?.data?.forEach {
                            val info = PersonInfoResult()
                            info.data = it
                            onPersonInfoReceived(info)
                        }
                    }

                    fun onBatchFailed(result: BatchPersonsInfoResult?) {}
                })
    }

    /**
     * The group whose voice chat the user is in now, set by GroupVoiceChatManager when it enters
     * one (null when it leaves).
     */
    var currentGroupId: String? = null
        private set

    fun updateCurrentGroupId(groupId: String?) {
        currentGroupId = groupId
    }

    /**
     * The exclusive group is answered from exclusiveCSInfo with no network call. If its id, name
     * or picture is missing, nothing is refreshed and the method still returns early. Any other
     * group is fetched with getFamilyInfo. A response without a page, or a failed request, changes
     * nothing.
     */
    fun refreshGroupInfo(groupId: String) {
        if (groupId == exclusiveCSInfo?.groupId?.toString()) {
            val id = exclusiveCSInfo?.groupId?.toString()
            val name = exclusiveCSInfo?.groupName
            val pic = exclusiveCSInfo?.groupPic
            if (id != null && name != null && pic != null) {
                val info = Group(id, name, Uri.parse(pic))
                RongIM.getInstance().refreshGroupInfoCache(info)
            }
            return
        }
        RetrofitRepo.getApiHostService().getFamilyInfo(groupId).setClass(PPFamilyInfoResult::class.java)
                .enqueue(object : RequestCallback<PPFamilyInfoResult> {
            override fun onRequestSuccess(result: PPFamilyInfoResult?) {
                onGroupInfoLoaded(result)
            }

            override fun onRequestFailure(result: PPFamilyInfoResult?) {
                onGroupInfoFailed(result)
            }

            fun onGroupInfoLoaded(result: PPFamilyInfoResult?) {
                val familyPage = result?.data?.page ?: return
                val info = Group(familyPage.id.toString(), familyPage.name, Uri.parse(familyPage.avatar))
                RongIM.getInstance().refreshGroupInfoCache(info)
            }

            fun onGroupInfoFailed(result: PPFamilyInfoResult?) {}
        })
    }

    /**
     * Every fetch path ends here. It converts the result with ZoneUserInfoResult.from and builds
     * an IM UserInfo with a thumbnail avatar at width 136. It stores the converted profile through
     * JSONUtils.a as the extra, which is what getCachedUserInfo and ensureRongUserInfo later look
     * for. It then updates both the LRU and the IM SDK cache.
     */
    fun onPersonInfoReceived(result: PersonInfoResult?) {
        if (result == null) {
            return
        }
        val info = ZoneUserInfoResult.from(result) ?: return
        val userId = info.data.id.toString()
        val userName = info.data.nick_name
        val pic = ImageUtils.withThumbnailWidth(info.data.pic, 136)
        // Rejects an id that rendered as an empty string or as the text "null".
        if (userId.isNotEmpty() && userId != "null") {
            // TextUtils.isEmpty is true for null too, so a missing picture becomes an empty string
            // before Uri.parse.
            val url = if (TextUtils.isEmpty(pic)) "" else
                pic
            val userInfo = UserInfo(userId, userName, Uri.parse(url))
            userInfo.extra = JSONUtils.a(info)
            userInfoCache.put(userId, info)
            RongIM.getInstance().refreshUserInfoCache(userInfo)
            // Only the logged-in user's own profile updates the session flags and the family
            // conversation. The flags are read from the raw data in result, not from the converted
            // info.
            if (info.data.id.toLong() == UserUtils.getUserId()) {
                val data = result.data ?: return
                UserUtils.needRelogin = data.buy_no_bility
                UserUtils.setNobilityLevel(data.no_bility)
                UserUtils.setVip(data.vip)
                UserUtils.setRiskUser(data.risk_user)
                // 保存家族帐号
                UserUtils.setFamilyId(data.family_id)
                UserUtils.setFamilyRole(data.family_role)
                // 加入家族时间
                UserUtils.setJoinFamilyTime(data.join_time ?: 0L)
                UserUtils.setGuardInitialized(data.the_harassment)
                UserUtils.setAutoRelogin(!data.official.isNullOrEmpty())
                // identity_auth + real_people_auth = 真人认证
                if (data.identity_auth == true && data.real_people_auth == true) {
                    UserUtils.setAuthRealOn(true)
                } else {
                    UserUtils.setAuthRealOn(false)
                }

                // 接单+呼叫小助手
                if (data.sex == 0) {
                    UserUtils.setCallHelperOn(data.chat_helper ?: false)
                    UserUtils.setTakeOrderOn(data.receiving_orders ?: false)
                }
                // The family conversation setup starts before the family-list change is broadcast.
                // The IM calls it makes finish asynchronously.
                syncFamilyConversation(data)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_FAMILY_LIST)
            }
        }
    }

    /**
     * Maps true to NOTIFY and false to DO_NOT_DISTURB. The preference key,
     * group_notify_<userId>_<groupId>, is written only in the success callback. An error only
     * logs, so isGroupNotifyEnabled keeps its previous answer.
     */
    fun setGroupNotification(groupId: String, status: Boolean) {
        val groupStatus = if (status) Conversation.ConversationNotificationStatus.NOTIFY else Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP,
                groupId, groupStatus, object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            override fun onSuccess(rong: Conversation.ConversationNotificationStatus?) {
                onNotificationStatusSet(rong)
            }

            fun onNotificationStatusSet(rong: Conversation.ConversationNotificationStatus?) {
                val key = "group_notify_" + UserUtils.getUserId() + "_" + groupId
                Preferences.edit().putBoolean(key, status).apply()
                LogUtils.logDebug("IM_HELPER", "setGroupNotificationState success groupId:$groupId" +
                        ",status:$status, rong:$rong")
            }

            override fun onError(e: RongIMClient.ErrorCode?) {
                LogUtils.logDebug("IM_HELPER", "setGroupNotificationState error groupId:$groupId" +
                        ",status:$status,err:$e")
            }
        })
    }

    /**
     * Reads the same per-user, per-group key that setGroupNotification writes. It defaults to
     * true, so a group never set is treated as notifying.
     */
    fun isGroupNotifyEnabled(groupId: String): Boolean {
        return Preferences.getBoolean("group_notify_" + UserUtils.getUserId() + "_" + groupId, true)
    }

    /**
     * Replaces the set of private conversations pinned for the intimate users the server returns.
     * An empty or missing list returns early and leaves the old pins in place.
     */
    fun syncIntimateMaxUsers() {
        RetrofitRepo.getApiHostService().getIntimateMaxUser().enqueue(object : RequestCallback<IntimateMaxUserResult> {
            override fun onRequestSuccess(result: IntimateMaxUserResult?) {
                onIntimateMaxUserLoaded(result)
            }

            override fun onRequestFailure(result: IntimateMaxUserResult?) {
                onIntimateMaxUserFailed(result)
            }

            fun onIntimateMaxUserLoaded(result: IntimateMaxUserResult?) {
                val data = result?.data
                val ids = data?.user_ids
                if (ids.isNullOrEmpty()) {
                    return
                }
                // 清空原来置顶会话
                val ids2Clear = Preferences.getStringSet("intimate_max_user_ids", setOf())
                if (!ids2Clear.isNullOrEmpty()) {
                    ids2Clear.forEach {
                        IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE,
                                it, false, false, null)
                    }
                    syncPrivateConversationTop(ids2Clear, false)
                }
                val ids2Save = ArrayList<String>()
                ids.forEach {
                    val userId = it.toString()
                    ids2Save.add(userId)
                    IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE,
                            userId, true, true, null)
                }
                syncPrivateConversationTop(ids2Save, true)
                // The saved ids mark which pins this method owns, so the next run unpins exactly
                // those.
                Preferences.edit().putStringSet("intimate_max_user_ids", ids2Save.toSet()).apply()
            }

            fun onIntimateMaxUserFailed(result: IntimateMaxUserResult?) {}
        })
    }

    /**
     * Sends a body with a top flag and a user_ids array. Both outcomes are ignored, so a failed
     * call leaves the server's pin state different from the local one.
     */
    fun syncPrivateConversationTop(userIds: Collection<String>, top: Boolean) {
        val body = PostJsonHelper()
                .put("top", top)
                .put("user_ids", JSONArray(userIds))
                .create()
        RetrofitRepo.getApiHostService().syncChatTop(body).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
            }
        })
    }

    /**
     * Refreshes the fixed system entry first, then loads the exclusive service info. When complete
     * group info is available it pins or unpins the group and fills the caches. onCommit runs
     * after that, or when the request fails, but not when the loaded info lacks a group id, name
     * or picture.
     */
    fun updateDedicatedCS(userId: String, onCommit: (() -> Unit)? = null) {
        RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(PPSystemUser.SYSTEM_2339.a(),
                PPSystemUser.SYSTEM_2339.b(),
                Uri.parse("https://res.cdn.example/message/sysytem.png")))
        RetrofitRepo.getApiHostService().queryExclusiveCSInfo(userId).setClass(ExclusiveCSInfoResult::class.java)
                .enqueue(object : RequestCallback<ExclusiveCSInfoResult> {
                    override fun onRequestSuccess(result: ExclusiveCSInfoResult?) {
                        onDedicatedCSLoaded(result)
                    }

                    override fun onRequestFailure(result: ExclusiveCSInfoResult?) {
                        onDedicatedCSFailed(result)
                    }

                    private fun onDedicatedCSLoaded(result: ExclusiveCSInfoResult?) {
                        // The shared static is overwritten even with null. That affects the
                        // service team checks in getCachedUserInfo, getRongUserInfo,
                        // refreshGroupInfo and isExclusiveGroup.
                        exclusiveCSInfo = result?.data
                        // 请求不到的情况下,使用缓存数据
                        if (exclusiveCSInfo == null) {
                            val cacheJson = Preferences.getString("DECIDE_CS_INFO_" + userId, "")
                            if (!cacheJson.isNullOrEmpty()) {
                                val cacheInfo = JSONUtils.fromJson(cacheJson, ExclusiveCSInfo::class.java)
                                // The stored copy is only accepted if its userId matches the
                                // logged-in user, so info saved for another account is ignored.
                                if (cacheInfo != null && cacheInfo.userId != null && cacheInfo.userId == UserUtils.getUserId()) {
                                    exclusiveCSInfo = cacheInfo
                                }
                            }
                        }
                        // A missing or empty picture is replaced with a default. When
                        // exclusiveCSInfo is null the safe call does nothing, and the completeness
                        // check below then fails.
                        if (exclusiveCSInfo?.groupPic.isNullOrEmpty()) {
                            exclusiveCSInfo?.groupPic = "http://res.cdn.example/image/pp/others/Servant.png"
                        }
                        if (exclusiveCSInfo?.groupId != null && exclusiveCSInfo?.groupName != null
                                && exclusiveCSInfo?.groupPic != null) {
                            val groupId = exclusiveCSInfo?.groupId.toString()
                            val groupName = exclusiveCSInfo?.groupName
                            val groupPic = exclusiveCSInfo?.groupPic
                            // Only a group level of exactly "VIP" pins the group; any other level
                            // unpins it. The same flag is passed as both boolean arguments.
                            val conversationTop = "VIP" == exclusiveCSInfo?.groupLevel
                            IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.GROUP,
                                    groupId, conversationTop, conversationTop,
                                    object : RongIMClient.ResultCallback<Boolean?>() {
                                        override fun onSuccess(aBoolean: Boolean?) {
                                            onConversationTopSet(aBoolean)
                                        }

                                        fun onConversationTopSet(aBoolean: Boolean?) {
                                            // The group info is refreshed only after the pin call
                                            // succeeds; an error leaves the cached group
                                            // unchanged.
                                            RongUserInfoManager.getInstance().refreshGroupInfoCache(Group(groupId, groupName,
                                                    Uri.parse(groupPic)))
                                        }

                                        override fun onError(e: RongIMClient.ErrorCode?) {}
                                    })
                            // Each service team member is shown with the group's name and picture,
                            // matching what getRongUserInfo returns for them.
                            exclusiveCSInfo?.groupServiceTeams?.forEach {
                                RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(it, groupName, Uri.parse(groupPic)))
                            }
                            // 保存管家信息到本地
                            if (exclusiveCSInfo != null) {
                                Preferences.edit().putString("DECIDE_CS_INFO_" + userId,
                                        JSONUtils.a(exclusiveCSInfo)).apply()
                            }
                            onCommit?.invoke()
                        }
                    }

                    private fun onDedicatedCSFailed(result: ExclusiveCSInfoResult?) {
                        onCommit?.invoke()
                    }
                })
    }

    /**
     * For a positive family_id, the private 23394 conversation is removed and the family group is
     * pinned. The group's info is then refreshed and its history topped up when sparse. Otherwise
     * an empty outgoing text is inserted into private 23394 so the conversation exists, it is
     * pinned, and the group conversations are cleared.
     */
    private fun syncFamilyConversation(data: PersonInfoData) {
        if (data.family_id > 0) {
            IMCenter.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,
                    "23394", null)
            IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.GROUP,
                    data.family_id.toString(), true, true, null)
            refreshGroupInfo(data.family_id.toString())
            fetchGroupMessageCount(data.family_id.toString())
        } else {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE,
                    "23394", Message.SentStatus.SENT,
                    TextMessage.obtain("") as MessageContent, null)
            IMCenter.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE,
                    "23394", true, true, null)
            clearGroupConversation()
        }
    }

    /**
     * If the local count is under 3, with a null count treated as 0, remote history is requested
     * with a count of 20. A count error is ignored and nothing is fetched.
     */
    private fun fetchGroupMessageCount(groupId: String) {
        RongIMClient.getInstance().getMessageCount(Conversation.ConversationType.GROUP, groupId,
                object : RongIMClient.ResultCallback<Int?>() {
                    override fun onSuccess(messageCount: Int?) {
                        onMessageCountLoaded(messageCount)
                    }

                    override fun onError(e: RongIMClient.ErrorCode?) {

                    }

                    fun onMessageCountLoaded(messageCount: Int?) {
                        if ((messageCount ?: 0) < 3) {
                            RongIMClient.getInstance().getRemoteHistoryMessages(Conversation.ConversationType.GROUP,
                                    groupId, 0, 20, null)
                        }
                    }
                })
    }


    /**
     * Lists only GROUP conversations. It clears the messages of every one whose target differs
     * from the exclusive group's id and then removes it. An error from the listing is ignored.
     */
    private fun clearGroupConversation() {
        RongIMClient.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>?>() {
            override fun onSuccess(conversations: List<Conversation>?) {
                onConversationsLoaded(conversations)
            }

            fun onConversationsLoaded(conversations: List<Conversation>?) {
                val safeConvs = conversations ?: emptyList()
                if (safeConvs.isNotEmpty()) {
                    val safeGroupId = exclusiveCSInfo?.groupId?.toString() ?: ""
                    safeConvs.forEach {
                        if (it.targetId != safeGroupId) {
                            RongIMClient.getInstance().clearMessages(it.conversationType, it.targetId, null)
                            IMCenter.getInstance().removeConversation(it.conversationType, it.targetId, null)
                        }
                    }
                }
            }

            override fun onError(e: RongIMClient.ErrorCode?) {}
        }, Conversation.ConversationType.GROUP)
    }

    /**
     * Gets the person data on success, and null on failure or when the response carries no data.
     */
    interface OnPersonInfoListener {
        fun onResult(info: PersonInfoData?)
    }

    companion object {
        /**
         * The immediate send happens when the pending count is greater than this, so one batch
         * carries at most 9 ids.
         */
        const val BATCH_SIZE = 8
        /**
         * Delay before a partial batch is flushed. How it is rescheduled depends on the API level,
         * as in queueUserForBatch.
         */
        const val BATCH_DELAY_MS = 3000L
        /**
         * Shared by every user of this class and by Java callers through the field. In the code
         * shown it is assigned only by updateDedicatedCS, and it stays null until that call's
         * success callback runs.
         */
        @JvmField
        var exclusiveCSInfo: ExclusiveCSInfo? = null

        /**
         * Synchronized lazy initialization creates exactly one instance on first access, and the
         * init block runs at that moment.
         */
        private val holder: PPUserGroupData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PPUserGroupData() }

        @get:JvmName("instance")
        val instance: PPUserGroupData get() = holder

        /** The one instance; Kotlin and Java callers both ask for it as getInstance(). */
        @JvmStatic
        fun getInstance(): PPUserGroupData = holder

        // The names other screens call for the same instance.
        fun syncIntimateMaxUsers(): PPUserGroupData = instance
        fun getIntimateMaxUsers(): PPUserGroupData = instance
        val INSTANCE: PPUserGroupData get() = instance

        /**
         * True only for a GROUP conversation whose targetId equals the exclusive group id as a
         * string. It is false whenever exclusiveCSInfo or its groupId is null.
         */
        @JvmStatic
        fun isExclusiveGroup(conType: Conversation.ConversationType, targetId: String): Boolean {
            val conversationType = Conversation.ConversationType.GROUP
            val groupId = exclusiveCSInfo?.groupId
            return if (groupId != null) {
                groupId.toString() == targetId && conversationType == conType
            } else false
        }
    }
}
