/*
 * Routes incoming pick messages to listeners inside the app. There are two entry points.
 * parseMessage takes a wrapper object whose action is "mm-pick" and passes its data string to
 * dispatchPPAction. receiveMessage takes raw IM JSON plus a targetId and passes both to
 * dispatchIMPPAction. Both dispatchers read business_type, parse the payload with Gson into a
 * PPMessageData of the matching body class, and publish it through DataChangeNotification keys,
 * LiveEventBus channels or PPDataManager. A body's extra JSON can carry a voice_type_tag that
 * selects a game channel instead of the default key, and SYSTEM_APPOINT_PICK is delivered only
 * after a server check returns isDisplay true.
 */
package com.elvedor.android.base

import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.LiveMessageCheckResult
import com.welnotix.android.cloudapi.data.PPBalanceNotEnough
import com.welnotix.android.cloudapi.data.PPChatInfo
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPInvolvingYellowInfo
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPReNew
import com.welnotix.android.cloudapi.data.PPRejectData
import com.welnotix.android.cloudapi.data.PPRunWayMessage
import com.welnotix.android.cloudapi.data.PPSpeedData
import com.welnotix.android.cloudapi.data.PPStatusUpdate
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.welnotix.android.cloudapi.data.UserBillInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.repo.RetrofitRepo
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so every caller shares one instance. Apart from enabled it holds no fields, so
 * separate dispatch calls do not depend on each other's order.
 */
object PPLiveMessageParseUtils {


    /**
     * Entry point for wrapper messages. Only action "mm-pick" is acted on, and its data field is
     * passed on as a string. Any exception is caught and logged here, including one that escapes
     * dispatchPPAction, which itself catches only JSONException.
     */
    fun  parseMessage(msgObject: JSONObject){
        try {
            msgObject.apply {
                // optString returns an empty string when action is absent, so the check below
                // rejects a missing key and an empty value alike.
                val action = optString("action")

                // This return leaves parseMessage itself, because apply takes an inline lambda.
                if (StringUtils.isEmpty(action)){
                    return
                }
                if (action == "mm-pick"){
                    // data is read with optString. If it holds a nested object, its JSON text is
                    // passed on. If it is missing, the empty string makes the JSONObject
                    // constructor in dispatchPPAction throw a JSONException, which is caught and
                    // logged there.
                    val body = optString("data")
                    dispatchPPAction(body)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("PPLiveMessageParseUtils", "doParse    $e")
        }
    }

    /**
     * Entry point for IM messages. targetId is passed through so the FAMILY_ROOM_* branches can
     * stamp it onto the parsed envelope before publishing. Downstream only JSONException is
     * caught, so any other exception thrown while parsing or publishing reaches the caller of this
     * method.
     */
    fun receiveMessage(json: String,targetId: String){
        // The raw JSON goes into IDataPoolHandleImpl under "pp-pick" only in debug mode.
        // dispatchPPAction, by contrast, records its input every time.
        if (EnvironmentUtils.Config.isDebugMode()) {
            IDataPoolHandleImpl.addData("pp-pick", json)
        }
        dispatchIMPPAction(json,targetId)
    }




    /**
     *   mm-pick 消息分发
     */
    private fun dispatchPPAction(json: String) {
        // data is reassigned per branch. Each branch parses the same json again with the TypeToken
        // of its own body class, so Gson gets the generic argument that erasure would otherwise
        // hide.
        var data: PPMessageData<*>? = null
        // Recorded before any parsing, so even malformed input reaches the data pool.
        IDataPoolHandleImpl.addData("pp-pick", json)
        LogUtils.logInfo("PPLiveMessageParseUtils", "dispatchPPAction$json")
        try {
            // getString throws JSONException when json is not an object or business_type is
            // missing. That exception is caught below, logged, and nothing is dispatched. Unknown
            // business types match no branch and have no effect.
            when(JSONObject(json).getString("business_type")){
                "GLOBAL_XXL" -> {
                    // A null result from fromJson ends the whole method, not just this branch,
                    // because return exits dispatchPPAction.
                    data = JSONUtils.fromJson<PPMessageData<PPRunWayMessage>>(json, object : TypeToken<PPMessageData<PPRunWayMessage>>() {}.type)
                    data ?: return
                    // A missing body also ends processing, so only a non-null PPRunWayMessage is
                    // queued.
                    val body = (data.body as PPRunWayMessage?) ?: return
                    // Unlike the other branches, the body is handed to PPDataManager instead of
                    // being published on a notification key.
                    PPDataManager.enqueueRunWayMessage(body)
                }
                "VIDEO_WALL_XXL" ->{
                    data = JSONUtils.fromJson<PPMessageData<PPVideoWallMessage>>(json, object : TypeToken<PPMessageData<PPVideoWallMessage>>() {}.type)
                    data ?: return
                    val body = (data.body as PPVideoWallMessage?) ?: return
                    // Only the body is published; the surrounding envelope is dropped.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VIDEO_WALL_MESSAGE, body)

                }
                "PAY_CHAT_CALL_BACK" ->{
                    // Uses the same body class and IssueKey as the PAY_CHAT_CALL_BACK branch of
                    // dispatchIMPPAction, so listeners get this event from either entry point. The
                    // first data-class component is published without a null check, so listeners
                    // may receive null.
                    data = JSONUtils.fromJson<PPMessageData<PPChatInfo>>(json, object : TypeToken<PPMessageData<PPChatInfo>>() {}.type)
                    data ?: return
                    val ppChatInfo  = (data.component1()) as PPChatInfo?
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PAY_CHAT_CALL_BACK, ppChatInfo)
                }

            }


        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.logError("PPLiveMessageParseUtils", "$json     $e")
        }

    }


    /**
     *  IM Pp action分发
     */
    private fun dispatchIMPPAction(json: String,targetId: String) {
        // Logged before parsing, so even malformed json leaves a trace in the log.
        LogUtils.logInfo("PPLiveMessageParseUtils", "dispatchIMPPAction$json")
        try {
            var data: PPMessageData<*>? = null
            // jsonObject is kept for the branches that read fields directly without Gson,
            // DELETE_LOCAL_ADD_SAY_HELLO and FAMILY_ANNOUNCEMENT_UPDATE.
            val jsonObject = JSONObject(json)
            val businessType = jsonObject.getString("business_type")
            // Reporting happens before the when. Every message with a business_type is therefore
            // reported, including unknown types and messages that a later null check drops.
            reportReceive(json, businessType)
            // Most pick branches share one shape: deserialize, return on null, then check the
            // body's extra. If extra is null or empty, the default IssueKey is published.
            // Otherwise extra is parsed as JSON and routed by voice_type_tag. Example: extra
            // {"voice_type_tag":"AUDIO_IN_GAME"} posts a Pair to GAME_VOICE_CHAT_ROOM_EVENT, while
            // extra {} yields an empty tag that matches no case, so nothing is delivered at all.
            when(businessType){
                "PICK_PULL_STREAM" -> {
                    data = JSONUtils.fromJson<PPMessageData<PPPlayingStreamData>>(json, object : TypeToken<PPMessageData<PPPlayingStreamData>>() {}.type)
                    if (data == null){
                        return
                    }

                    // The first data-class component is taken as the body and is not null-checked.
                    // A null body leaves extray null, so the default key is published with a null
                    // value.
                    val body = (data.component1())
                    val ppPlayingStreamData = body as PPPlayingStreamData?
                    val extray = ppPlayingStreamData?.extra
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_PULL_STREAM, ppPlayingStreamData)
                    } else {
                        try {
                            // If extra is not valid JSON, this constructor throws and the inner
                            // catch swallows the exception, so the message is not delivered
                            // anywhere.
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            //  模式分发
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_PULL_STREAM", ppPlayingStreamData))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    //  视频
                                    LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_PULL_STREAM", ppPlayingStreamData))
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "PICK_PUSH_STREAM" -> {
                    // Same shape as PICK_PULL_STREAM, except that the game channels receive the
                    // event name GAME_PUSH_STREAM.
                    data = JSONUtils.fromJson<PPMessageData<PPPushStreamData>>(json, object : TypeToken<PPMessageData<PPPushStreamData>>() {}.type)
                    if (data == null){
                        return
                    }

                    val body = (data.component1()) as PPPushStreamData?
                    val extray = body?.extra

                    // A null body also takes this path, so ISSUE_RECIVE_PP_PUSH_STREAM can be
                    // published with null.
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, body)
                    } else {
                        try {
                            // A missing voice_type_tag gives an empty string here. That string,
                            // GAME_IN_VIDEO and any tag other than the two game tags all end
                            // without delivering anything.
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            
                            //  模式分发
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_PUSH_STREAM", body))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    //  视频
                                    LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_PUSH_STREAM", body))
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                }
                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "PICK_INVITE" ->{
                    // Unlike the stream branches, an invite must pass a null-body check and an
                    // interception check before any routing.
                    data = JSONUtils.fromJson<PPMessageData<PickInviteData>>(json, object : TypeToken<PPMessageData<PickInviteData>>() {}.type)
                    if (data == null){
                        return
                    }

                    // A null body ends processing here, because the interception check needs the
                    // inviting user.
                    val body = (data.body) as PickInviteData? ?: return

                    // The user id is turned into a string only if user and user_id exist;
                    // otherwise null is passed. When isGroupIntercepted returns true, the invite
                    // is logged and dropped.
                    if (RongImHelper.getInstance().isGroupIntercepted(body.user?.user_id?.toString())){
                        LogUtils.logInfo("PPLiveMessageParseUtils","PICK_INVITE:filter")
                        return
                    }

                    // body is non-null at this point, so ISSUE_RECIVE_PP_PICK always carries a
                    // real PickInviteData.
                    val extray = body.extra
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_PICK, body)
                    } else {
                        try {
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            // Both game channels receive GAME_RECEIVE_PICK, the same event name
                            // SYSTEM_APPOINT_PICK uses, so game listeners see ordinary and system
                            // invites alike.
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_RECEIVE_PICK", body))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    //  视频
                                    LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_RECEIVE_PICK", body))
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                    //  视频接语聊
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "PICK_INVITE_REJECT" ->{
                    // Rejections follow the stream shape. A null body is not filtered and yields
                    // ISSUE_RECIVE_PP_REJECT with null, and the game tags post GAME_INVITE_REJECT.
                    data = JSONUtils.fromJson<PPMessageData<PPRejectData>>(json, object : TypeToken<PPMessageData<PPRejectData>>() {}.type)
                    if (data == null){
                        return
                    }
                    val body = (data.component1())
                    val ppRejectData  = body as PPRejectData?
                    val extray = ppRejectData?.extra
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_REJECT, ppRejectData)
                    } else {
                        try {
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_INVITE_REJECT", ppRejectData))

                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    //  视频
                                    LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_INVITE_REJECT", ppRejectData))
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                    //  视频接语聊
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "BALANCE_NOT_ENOUGH" ->{
                    // Routing differs from the other pick branches. Only AUDIO_IN_GAME goes to
                    // LiveEventBus. VIDEO_IN_GAME and GAME_IN_VIDEO both publish
                    // PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW, a key separate from the default
                    // PP_ISSUE_BALANCE_NOT_ENOUGH used when extra is empty.
                    data = JSONUtils.fromJson<PPMessageData<PPBalanceNotEnough>>(json, object : TypeToken<PPMessageData<PPBalanceNotEnough>>() {}.type)
                    if (data == null){
                        return
                    }

                    val body = (data.component1())
                    val PPBalanceNotEnoughData = body as PPBalanceNotEnough?

                    val extray = PPBalanceNotEnoughData?.extra
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH, PPBalanceNotEnoughData)
                    } else {
                        try {
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_VOICE_BALANCE_NOT_ENOUGH", PPBalanceNotEnoughData))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW, PPBalanceNotEnoughData)
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW, PPBalanceNotEnoughData)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "PICK_RENEW" ->{
                    // The whole envelope data is published here, not the body. Listeners of
                    // PP_ISSUE_PICK_RENEW and GAME_VOICE_PICK_RENEW therefore receive a
                    // PPMessageData and must unwrap it.
                    data = JSONUtils.fromJson<PPMessageData<PPReNew>>(json, object : TypeToken<PPMessageData<PPReNew>>() {}.type)
                    if (data == null){
                        return
                    }

                    val body = (data.body) as PPReNew?

                    val extray = body?.extra
                    if (extray.isNullOrEmpty()) {
                        // The empty-extra case and both video tags below publish this same key
                        // with the same envelope. Only AUDIO_IN_GAME is routed elsewhere.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_PICK_RENEW, data)
                    } else {
                        try {
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_VOICE_PICK_RENEW", data))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_PICK_RENEW, data)
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_PICK_RENEW, data)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "PICK_END" ->{
                    // Both game tags post GAME_VOICE_END. Without extra, ISSUE_RECIVE_PP_PICK_END
                    // carries the body, which may be null.
                    data = JSONUtils.fromJson<PPMessageData<PPPEndData>>(json, object : TypeToken<PPMessageData<PPPEndData>>() {}.type)
                    if (data == null){
                        return
                    }

                    val body = (data.component1()) as PPPEndData?
                    val extray = body?.extra
                    if (extray.isNullOrEmpty()) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_PICK_END, body)
                    } else {
                        try {
                            val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                            //  模式分发
                            when {
                                "AUDIO_IN_GAME" == voiceTypeTag -> {
                                    //  语聊
                                    LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_VOICE_END", body))
                                }
                                "VIDEO_IN_GAME" == voiceTypeTag -> {
                                    //  视频
                                    LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_VOICE_END", body))
                                }
                                "GAME_IN_VIDEO" == voiceTypeTag -> {
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
                "SPEED_MATCH_RESULT" ->{
                    // Published with no extra routing; a null body is still published.
                    data = JSONUtils.fromJson<PPMessageData<PPSpeedData>>(json, object : TypeToken<PPMessageData<PPSpeedData>>() {}.type)
                    if (data == null){
                        return
                    }

                    val body = (data.component1()) as PPSpeedData?
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SPEED_MATCH_RESULT, body)
                }
                "MATCHING_PUSH_STREAM"->{
                    // The envelope, not the body, is published. The PRETTY_ variant below parses
                    // the same class but publishes under MATCHING_FAST_STREAM.
                    data = JSONUtils.fromJson<PPMessageData<PPPushStreamData>>(json, object : TypeToken<PPMessageData<PPPushStreamData>>() {}.type)
                    if (data == null){
                        return
                    }

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MATCHING_PUSH_STREAM, data)
                }
                "PRETTY_MATCHING_PUSH_STREAM"->{
                    data = JSONUtils.fromJson<PPMessageData<PPPushStreamData>>(json, object : TypeToken<PPMessageData<PPPushStreamData>>() {}.type)
                    if (data == null){
                        return
                    }

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MATCHING_FAST_STREAM, data)
                }
                "PAY_CHAT_CALL_BACK" ->{
                    // Mirrors the branch in dispatchPPAction, so PAY_CHAT_CALL_BACK listeners get
                    // the same payload type whichever entry point delivered it.
                    data = JSONUtils.fromJson<PPMessageData<PPChatInfo>>(json, object : TypeToken<PPMessageData<PPChatInfo>>() {}.type)
                    if (data == null){
                        return
                    }

                    val ppChatInfo  = (data.component1()) as PPChatInfo?
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PAY_CHAT_CALL_BACK, ppChatInfo)
                }
                "SYSTEM_APPOINT_PICK"->{
                    // System invites go through three gates before routing: interception by user
                    // id, a server check on the invite id, and the hall check.
                    data = JSONUtils.fromJson<PPMessageData<PickInviteData>>(json, object : TypeToken<PPMessageData<PickInviteData>>() {}.type)
                    if (data == null){
                        return
                    }

                    // A null body ends processing.
                    val pickInviteData = (data.component1()) as PickInviteData? ?: return
                    // Nothing happens when the invite has no id, because the server check needs
                    // it. Inside this apply block, this refers to the id.
                    pickInviteData.id?.apply {
                        val userId = pickInviteData.user?.user_id?.toString()
                        // Interception is checked before the network request, so intercepted
                        // invites never reach the server check.
                        if (RongImHelper.getInstance().isGroupIntercepted(userId)) {
                            LogUtils.logInfo("PPLiveMessageParseUtils","SYSTEM_APPOINT_PICK:filter")
                            // This return exits dispatchIMPPAction, because apply is inline.
                            return
                        }

                       // Written as an anonymous function rather than a lambda, so the return
                       // below leaves only this function. It does not run now. It is handed to
                       // checkLiveMessageValid2 and runs only when the server result has isDisplay
                       // true, so the hall check and routing read state at response time, not
                       // arrival time.
                       val action = fun(){
                            //  大厅过滤
                            if (GlobalVoiceInviteManager.isHallChatDotShow() == true) {
                                return
                            }

                           // Routing mirrors PICK_INVITE. Without extra, SYSTEM_APPOINT_PICK is
                           // published; the game tags post GAME_RECEIVE_PICK.
                           var extray =  pickInviteData.extra

                           if (extray.isNullOrEmpty()) {
                               DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RECIVE_PP_SYSTEM_PICK, pickInviteData)
                           } else {
                               try {
                                   val voiceTypeTag = JSONObject(extray).optString("voice_type_tag")
                                   //  模式分发
                                   when {
                                       "AUDIO_IN_GAME" == voiceTypeTag -> {
                                           //  语聊
                                           LiveEventBus.get("GAME_VOICE_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_RECEIVE_PICK", pickInviteData))
                                       }
                                       "VIDEO_IN_GAME" == voiceTypeTag -> {
                                           //  视频
                                           LiveEventBus.get("GAME_VIDEO_CHAT_ROOM_EVENT", Pair::class.java).post(Pair("GAME_RECEIVE_PICK", pickInviteData))
                                       }
                                       "GAME_IN_VIDEO" == voiceTypeTag -> {
                                           //  视频接语聊
                                       }
                                   }
                               } catch (e: Exception) {
                                   // A malformed extra is swallowed here, inside the deferred
                                   // function, so nothing is delivered for it.
                                   e.printStackTrace()
                               }

                           }

                        }
                        // this is the non-null id taken from the apply receiver.
                        checkLiveMessageValid2(this, action)
                    }
                }
                "CALL_STATUS_UPDATE" ->{
                    // Published with no extra routing; a null body is still published.
                    data = JSONUtils.fromJson<PPMessageData<PPStatusUpdate>>(json, object : TypeToken<PPMessageData<PPStatusUpdate>>() {}.type)
                    if (data == null){
                        return
                    }

                    val statusUpdate = (data.component1()) as PPStatusUpdate?
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ISSUE_PICK_CALL_STATUS_UPDATE,statusUpdate)
                }
                "DELETE_LOCAL_ADD_SAY_HELLO" ->{
                    // Read directly from jsonObject without Gson. A missing body, or one that is
                    // not an object, skips the branch silently.
                    val body = jsonObject.optJSONObject("body")
                    body?.apply {
                        // This local targetId shadows the method parameter, so the deletion uses
                        // the body's target_id, not the id given to receiveMessage. Missing fields
                        // become empty strings through optString.
                        val targetId = body.optString("target_id")
                        val addMsgId = body.optString("add_msg_id")
                        ImHelper.deleteLocalMessage(targetId,addMsgId)
                    }
                }
                "FAMILY_ROOM_AUDIO_STATUS_UPDATE" ->{
                    // Every FAMILY_ROOM_* branch sets the receiveMessage targetId on the envelope
                    // and publishes the whole envelope, so listeners receive that id alongside the
                    // body.
                    data = JSONUtils.fromJson<PPMessageData<TakeSeatModel>>(json, object : TypeToken<PPMessageData<TakeSeatModel>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    // FAMILY_ROOM_SEAT_STATUS_UPDATE below publishes this same key with the same
                    // body class, so listeners get identical events for the two types.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_AUDIO_STATUS_UPDATE,data)
                }
                "FAMILY_ROOM_CLOSE" ->{
                    // CLOSE parses the outer GroupChatHomeResult, while OPEN and REFRESH_INFO
                    // below parse its nested GroupChatHomeData.
                    data = JSONUtils.fromJson<PPMessageData<GroupChatHomeResult>>(json, object : TypeToken<PPMessageData<GroupChatHomeResult>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_CLOSE,data)
                }
                "FAMILY_ROOM_OPEN" ->{
                    data = JSONUtils.fromJson<PPMessageData<GroupChatHomeResult.GroupChatHomeData>>(json, object : TypeToken<PPMessageData<GroupChatHomeResult.GroupChatHomeData>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_OPEN,data)
                }
                "FAMILY_ROOM_REFRESH_INFO" ->{
                    data = JSONUtils.fromJson<PPMessageData<GroupChatHomeResult.GroupChatHomeData>>(json, object : TypeToken<PPMessageData<GroupChatHomeResult.GroupChatHomeData>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FAMILY_ROOM_REFRESH_INFO,data)
                }
                "FAMILY_ROOM_SEAT_BILL_UPDATE" ->{
                    data = JSONUtils.fromJson<PPMessageData<UserBillInfo>>(json, object : TypeToken<PPMessageData<UserBillInfo>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_SEAT_BILL_UPDATE,data)
                }
                "FAMILY_ROOM_PULL_FLOW" ->{
                    // The body is a single GroupChatHomeResult.SeatItem, published under
                    // PP_VOICE_ROOM_PULL_STREAM.
                    data = JSONUtils.fromJson<PPMessageData<GroupChatHomeResult.SeatItem>>(json, object : TypeToken<PPMessageData<GroupChatHomeResult.SeatItem>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_PULL_STREAM,data)
                }
                "FAMILY_ROOM_UP_SEAT" ->{
                    data = JSONUtils.fromJson<PPMessageData<TakeSeatModel>>(json, object : TypeToken<PPMessageData<TakeSeatModel>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_TAKE_SEAT_SUCCESS,data)
                }
                "FAMILY_ROOM_DOWN_SEAT" ->{
                    data = JSONUtils.fromJson<PPMessageData<TakeSeatModel>>(json, object : TypeToken<PPMessageData<TakeSeatModel>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_LEAVE_SEAT,data)
                }
                "FAMILY_ROOM_SEAT_STATUS_UPDATE" ->{
                    data = JSONUtils.fromJson<PPMessageData<TakeSeatModel>>(json, object : TypeToken<PPMessageData<TakeSeatModel>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_AUDIO_STATUS_UPDATE,data)
                }
                "FAMILY_ROOM_INFO_CHANGE" ->{
                    data = JSONUtils.fromJson<PPMessageData<GroupVoiceChatViewersResult.Data>>(json, object : TypeToken<PPMessageData<GroupVoiceChatViewersResult.Data>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_INFO_CHANGE,data)
                }
                "FAMILY_ROOM_APPLY_SEAT" ->{
                    // Publishes one GroupVoiceChatApplySeatListResult.Item per message, not the
                    // whole list.
                    data = JSONUtils.fromJson<PPMessageData<GroupVoiceChatApplySeatListResult.Item>>(json, object : TypeToken<PPMessageData<GroupVoiceChatApplySeatListResult.Item>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_REQUEST_TAKE_SEAT ,data)
                }
                "FAMILY_ROOM_INVITE_SEAT" ->{
                    data = JSONUtils.fromJson<PPMessageData<TakeSeatModel>>(json, object : TypeToken<PPMessageData<TakeSeatModel>>() {}.type)
                    data ?: return
                    data.targetId = targetId
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_VOICE_ROOM_INVITE_SEAT,data)
                }
                "ENABLE_PICK_TIME" ->{
                    data = JSONUtils.fromJson<PPMessageData<PPEnablePickTimeInfo>>(json, object : TypeToken<PPMessageData<PPEnablePickTimeInfo>>() {}.type)
                    data ?: return

                    // Only the body is published, and it may be null.
                    val ppEnablePickTimeInfo = (data.component1() as PPEnablePickTimeInfo?)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_ENABLE_PICK_TIME,ppEnablePickTimeInfo)
                }
                "FAMILY_ANNOUNCEMENT_UPDATE" ->{
                    // Read directly like DELETE_LOCAL_ADD_SAY_HELLO. A missing announcement is
                    // published as an empty string through optString.
                    val body = jsonObject.optJSONObject("body")
                    body?.apply {
                        val announcement = body.optString("announcement")
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_FAMILY_ANNOUNCEMENT_UPDATE,announcement)
                    }
                }
                "PICK_ILLEGAL" ->{
                    // The star-projected TypeToken leaves the body type open, so the body is not
                    // bound to any model class; the whole envelope is published.
                    data = JSONUtils.fromJson<PPMessageData<*>>(json, object : TypeToken<PPMessageData<*>>() {}.type)
                    data ?: return

                    val message = data
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ILLEGAL,message)
                }
                "PICK_ANTI_HARASSMENT" ->{
                    // Unlike PICK_ILLEGAL, this is parsed with a concrete body class; the whole
                    // envelope is published.
                    data = JSONUtils.fromJson<PPMessageData<PPInvolvingYellowInfo>>(json,
                            object : TypeToken<PPMessageData<PPInvolvingYellowInfo>>() {}.type)

                    data ?: return

                    val message = data
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ANTI_HARASSMENT, message)
                }
                else -> {

                }
            }

        } catch (e: JSONException) {
            // Reached when json is not an object or business_type is missing. The message is
            // logged and dropped, and it is not reported, because both failures happen before
            // reportReceive.
            e.printStackTrace()
            LogUtils.logError("PPLiveMessageParseUtils", "$json     $e")
        }

    }


    var enabled: Boolean = false

    /**
     * Builds an event of type PP_LIVE_RECEIVE_ACTION named after businessType. Example:
     * business_type PICK_END gives event "PICK_END" and content made of the raw json, then
     * "&activity=", then the top activity's string form. flush is called after every report, so
     * the reporter is flushed once per received message.
     */
    private fun reportReceive(json: String,businessType:String) {
        // String interpolation turns a null top activity into the text "null" in the content.
        val topActivity = ActivityManager.getInstance().getTopActivity();
        val report = EventParam()
        report.content = "$json&activity=$topActivity"
        report.event = "$businessType"
        report.event_type= "PP_LIVE_RECEIVE_ACTION"
        MemeReporter.instance.reportInfo(report)
        MemeReporter.instance.flush()
    }

    /**
     * 校验直播消息，校验通过才回调 onValid
     */
    private  fun checkLiveMessageValid2(
            id: String,
            onValid: () -> Unit
    ) {
        // Asks the server about the message with this id. onValid is called only when the response
        // is a LiveMessageCheckResult whose data.isDisplay is true.
        RetrofitRepo.apiHostService.checkLiveMessageValid(id)
                .setClass(LiveMessageCheckResult::class.java)
                .enqueue(object : RequestCallback<LiveMessageCheckResult> {
                    // The failure handler does not call onValid, so a failed check means the
                    // message is not delivered.
                    override fun onRequestFailure(result: LiveMessageCheckResult?) {
                        handleFailure(result as LiveMessageCheckResult?)
                    }

                    override fun onRequestSuccess(result: LiveMessageCheckResult?) {
                        // The cast matches the class passed to setClass above.
                        result as LiveMessageCheckResult?
                        handleCheckResult(result)
                    }

                    fun handleFailure(result: LiveMessageCheckResult?) {
                    }

                    fun handleCheckResult(result: LiveMessageCheckResult?) {
                        // A null result, null data or null isDisplay all count as false. Example:
                        // data with isDisplay false, or no data object at all, skips onValid.
                        val isDisplay = result?.data?.isDisplay ?: false
                        if (isDisplay) {
                            onValid()
                        }
                    }
                })

    }

}
