/*
 * Handles a bridge request to open a native page. It reads the "page" key from the call's map
 * payload and, for each known value, starts an activity, conversation, game match or settings
 * screen from the top activity held by ActivityManager. call sets the result code to 2 first and
 * lowers it to 0 only in some branches, so the returned code depends on which branch ran. Many
 * branches also pass the payload's "reload" string to notifyDataChanged under PP_H5_RELOAD. The
 * "familyHome" join case goes through updateUserinfo, which opens the group conversation only once
 * a person-info request answers.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.content.Intent
import android.os.Bundle
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.KeFuUtil
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.BanAnswerActivity
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.FriendListActivity
import com.elvedor.android.activity.MySayHelloActivity
import com.elvedor.android.activity.PPAuthActivity
import com.elvedor.android.activity.PPFamilyMemberActivity
import com.elvedor.android.activity.PPInviteEnterLoveHouseActivity
import com.elvedor.android.activity.PPMyLoveHouseActivity
import com.elvedor.android.activity.UploadMoodActivity
import com.elvedor.android.activity.UserReportActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.helper.PPSmallGameHelper
import com.welnotix.android.utils.NotificationUtils
import com.elvedor.android.manager.PPUIManager
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 页面跳转
 */
class ToPageAction : BaseAction {
    /**
     * Returns the same CallData it receives, with only its code changed. Almost every branch needs
     * a non-null top activity and silently does nothing without one. The pay and intentIM branches
     * are the exceptions: they show a toast instead.
     */
    override fun call(callData: CallData<*>):CallData<*> {
        // The payload must be a Gson LinkedTreeMap, or this cast throws. Each later "as String?"
        // or "as Boolean?" cast also throws if that key holds a value of another JSON type, such
        // as a number.
        val jsonObject = callData.data as LinkedTreeMap<String,Any?>
        // This is the default code. Unknown pages, the empty branches ("liveRoom", "car",
        // "officeRoom") and every branch that never resets it return 2.
        callData.code = 2
        // A missing or null "page" value matches no branch, so the call returns with code 2.
        when(jsonObject["page"] as String?){
            "home" -> {
                // Opens MainActivity with SWITCH_PAGE 0. The "familyList" branch reaches the same
                // activity with SWITCH_PAGE 2.
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.putExtra("SWITCH_PAGE", 0)
                    it.startActivity(intent)
                }
            }
            "liveRoom" -> {
                //TODO 直播间
            }
            "rank" -> {
                // Reports code 0 without opening anything.
                callData.code = 0
            }
            "car" -> {
                //TODO 座驾
            }
            "pay" -> {
                // "extentions" arrives as a JSON string that is parsed again into PayMoneyBean
                // below.
                val extentions = jsonObject["extentions"] as String?
                if (extentions?.isEmpty() == true) {
                    return callData
                }
                val activity = ActivityManager.getInstance().topActivity
                if(activity == null){
                    PromptUtils.showToast("\u5f53\u524d\u9875\u9762\u4e0d\u652f\u6301\u8df3\u8f6c")
                    return callData
                }
                // If parsing yields no bean or no inner value, an empty string is sent in place of
                // the inner "extentions" value.
                var data = JSONUtils.fromJson(extentions, PayMoneyBean::class.java)?.extentions ?: ""
                try {
                    // The code is set before the reflective lookup, so it stays 0 even when the
                    // catch below runs.
                    callData.code = 0
                    // PayActivity is looked up by name at runtime, so this class needs no
                    // compile-time link to it. When the class is absent, the
                    // ClassNotFoundException is only printed.
                    val clazz = Class.forName("com.welnotix.android.pay_platform.PayActivity")
                    val intent = Intent(activity, clazz)
                    intent.putExtra("extentions", data)
                    activity.startActivity(intent)
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
            }
            "share" -> {
                CommonWebActivity.launch(ActivityManager.getInstance().topActivity, PPConstant.SHARE_AWARD_URL)
            }
            "customerService" -> {
                ActivityManager.getInstance().topActivity?.let {
                    KeFuUtil.startGroupConversation(it, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                }
            }
            "intentIM" -> {
                val activity = ActivityManager.getInstance().topActivity
                if(activity == null){
                    PromptUtils.showToast("\u5f53\u524d\u9875\u9762\u4e0d\u652f\u6301\u8df3\u8f6c")
                    return callData
                }
                // user_id and nickname may be null here. They go straight to RongIM's private
                // conversation.
                val userId = jsonObject["user_id"] as String?
                val nickname = jsonObject["nickname"] as String?
                val closeWebView = jsonObject["closeWebView"] as Boolean?
                RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, userId, nickname)
                // The reload notice is sent once the conversation has been started. It comes
                // before any finish, so it still goes out when the page closes.
                notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                // Only a JSON true closes the top activity. Both a missing value and false keep it
                // open.
                if (closeWebView == true) {
                    activity.finish()
                }
            }
            "realAuth" -> {
                ActivityManager.getInstance().topActivity?.let {
                    it.startActivity(Intent(it, VerifiedActivity::class.java))
                    // Here, and in the other branches that call notifyDataChanged inside let, the
                    // notice is sent only when a top activity exists. The bindingMobile,
                    // toFateGame and fateGame branches send it unconditionally.
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "familyHome" -> {
                // Code 0 is reported before the type is checked, so both the join path and the
                // chat path return 0.
                callData.code = 0
                val id = jsonObject["id"] as String? ?: ""
                val type = jsonObject["type"] as String? ?: ""
                // Only the exact type "join" takes the async path. Any other value, a missing one
                // included, opens the family group chat at once with an empty title.
                if (type == "join") {
                    updateUserinfo(id)
                } else {
                    ActivityManager.getInstance().topActivity?.let {
                        RongIM.getInstance().startConversation(it, Conversation.ConversationType.GROUP, id, "")
                    }
                }
            }
            "bindingMobile" -> {
                // The activity may be null here. The Intent is still built and the reload notice
                // is still sent, while the start is skipped.
                val activity = ActivityManager.getInstance().topActivity
                val intent = Intent(activity, BindPhoneActivity::class.java)
                // The same bound-mobile flag fills both extras. A user who already has a bound
                // number is therefore sent into the replace flow.
                intent.putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, UserUtils.isMobileBound())
                intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER,UserUtils.isMobileBound())
                activity?.startActivity(intent)
                notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
            }
            "invitationList" -> {
                val activeTab = jsonObject["type"] as String?
                val cbParams = jsonObject["cbParams"] as String?
                val activity = ActivityManager.getInstance().topActivity
                // Both a tab type and a top activity are required. cbParams may be null.
                if (activeTab != null && activity != null) {
                    FriendListActivity.startWithInvite(activity, activeTab, cbParams)
                }
            }
            "familyList" -> {
                callData.code = 0
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.putExtra("SWITCH_PAGE", 2)
                    it.startActivity(intent)
                }
            }
            "search" -> {
                callData.code = 0
                //TODO  搜索页面
            }
            "familyMembers" -> {
                callData.code = 0
                // Missing id and type become empty strings. An empty type falls through to the
                // plain member list.
                val id = jsonObject["id"] as String? ?: ""
                val type = jsonObject["type"] as String? ?: ""
                // Defaults to "true" when absent, but only the exact string "true" counts. For
                // example, "TRUE" or "1" gives isMultiple = false.
                val multiple = (jsonObject["multiple"] as String? ?: "true")
                val multiple1 = multiple == "true"
                val cbParams = jsonObject["cbParams"] as String? ?: ""
                // Only the "select" path forwards the multiple flag and cbParams. "transfer"
                // passes only the id and the transfer flag.
                if (type == "transfer") {
                    ActivityManager.getInstance().topActivity?.let {
                        PPFamilyMemberActivity.start(it, id, isTransferPatriarch = true)
                    }
                } else if (type == "select") {
                    ActivityManager.getInstance().topActivity?.let {
                        PPFamilyMemberActivity.start(it, id, isGames = true, isGamesMultiple = multiple1, extra = cbParams)
                    }
                } else {
                    ActivityManager.getInstance().topActivity?.let {
                        PPFamilyMemberActivity.start(it, id)
                    }
                }
            }
            "userInfo" -> {
                callData.code = 0
                val memberUserId = jsonObject["id"] as String? ?: ""
                // The id is only checked to be numeric. The original string is what gets passed
                // on. For example, "123" opens the profile, while "abc" or "" opens nothing and
                // still returns code 0.
                val id = memberUserId.toLongOrNull()
                id?.let {
                    ActivityManager.getInstance().topActivity?.let {
                        PPUIManager.openPersonInfo(arrayListOf(memberUserId), it)
                    }
                }
            }
            "toFateGame" -> {
                val type = jsonObject["type"] as String?
                val gameType = jsonObject["gameType"] as String? ?: ""
                val mode = jsonObject["mode"] as String? ?: ""

                // Any mode other than these three starts no game, but the reload notice below is
                // still sent.
                when (mode) {
                    "GENERAL" -> PPSmallGameHelper.startMatching(
                        ActivityManager.getInstance().topActivity, gameType, false
                    )
                    "KURSAAL" -> {
                        // Gson parses nested JSON objects into LinkedTreeMap. The safe casts give
                        // null when mode_arg or extra_data is missing or is not an object, and
                        // then null session and id values are passed on.
                        val modeArg = jsonObject["mode_arg"] as? LinkedTreeMap<String,Any?>
                        val extras = jsonObject["extra_data"] as? LinkedTreeMap<String,Any?>
                        val session: String? = modeArg?.get("session") as? String
                        val gameActId: String? = extras?.get("id") as? String
                        // Unlike GENERAL, this passes the session and the activity id as extra
                        // arguments for the match.
                        PPSmallGameHelper.startMatchingWithExtras(ActivityManager.getInstance().topActivity, gameType, false, session, gameActId)
                    }
                    "GAME_ACTIVITY" -> PPSmallGameHelper.randomMatchGame(gameType, false)
                }
                // This runs for every mode, whether or not a match was started.
                notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
            }
            "homeGuideVideo" -> {
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.putExtra("NEW_PP_GUIDE", "3-1")
                    it.startActivity(intent)
                }
            }
            "personalInfo" -> {
                ActivityManager.getInstance().topActivity?.let {
                    it.startActivity(Intent(it, EditUserInfoActivity::class.java))
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "homeGuideGreet" -> {
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, MainActivity::class.java)
                    intent.putExtra("NEW_PP_GUIDE", "2-4")
                    it.startActivity(intent)
                }
            }
            "picDynamic" -> {
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 1)
                    intent.putExtra("PUBLISH_TYPE", 1)
                    it.startActivity(intent)
                    // "picDynamic" and "album" both open UploadMoodActivity with MOOD_TYPE 1. Only
                    // "picDynamic" adds PUBLISH_TYPE 1.
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "album" -> {
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 1)
                    it.startActivity(intent)
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "answerQuestion" -> {
                ActivityManager.getInstance().topActivity?.let {
                    BanAnswerActivity.launch(it, "", BanAnswerActivity.getCreditPrincipleType())
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "notification", "toNotificationSetting" -> {
                ActivityManager.getInstance().topActivity?.let {
                    NotificationUtils.gotoNotificationSetting(it)
                    // Two page names share this branch: "notification" and
                    // "toNotificationSetting".
                    notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
                }
            }
            "officeRoom" -> {

            }
            "familyReport" -> {
                // The report is started with an empty second argument and the family report type.
                // "userReport" goes through a separate startUserReport entry.
                callData.code = 0
                val id = jsonObject["id"] as String? ?: ""
                ActivityManager.getInstance().topActivity?.let {
                    UserReportActivity.start(it, id, "", "report_type_family")
                }
            }
            "userReport" -> {
                callData.code = 0
                val id = jsonObject["id"] as String? ?: ""
                ActivityManager.getInstance().topActivity?.let {
                    UserReportActivity.start(it, id, "")
                }
            }
            "fateGame" -> {
                // Unlike "toFateGame", this branch ignores mode and always goes to
                // randomMatchGame, which needs no activity.
                val type = jsonObject["type"] as String? ?: ""
                val gameType = jsonObject["gameType"] as String? ?: ""
                PPSmallGameHelper.randomMatchGame(gameType, false)
                notifyDataChanged(IssueKey.PP_H5_RELOAD, jsonObject["reload"] as String?)
            }
            "authCenter" -> {
                ActivityManager.getInstance().topActivity?.let {
                    it.startActivity(Intent(it, PPAuthActivity::class.java))
                }
            }
            "loveHouseList" -> {
                // This branch and "loveHouseInviteList" report code 0 even when no activity is
                // open to start the page.
                callData.code = 0
                ActivityManager.getInstance().topActivity?.let {
                    it.startActivity(Intent(it, PPMyLoveHouseActivity::class.java))
                }
            }
            "loveHouseInviteList" -> {
                callData.code = 0
                ActivityManager.getInstance().topActivity?.let {
                    PPInviteEnterLoveHouseActivity.start(it)
                }
            }
            "intimacyList" -> {
                // activeTab defaults to "0". toInt throws NumberFormatException on a non-numeric
                // value, for example "first".
                val activeTab = jsonObject["activeTab"] as String? ?: "0"
                FriendListActivity.startWithScreen(ActivityManager.getInstance().topActivity, 100, activeTab.toInt())
            }
            "crbt" -> {
                ActivityManager.getInstance().topActivity?.let {
                    PPUIManager.openRingtone(it, null)
                }
            }
            "setGreet" -> {
                ActivityManager.getInstance().topActivity?.let {
                    val intent = Intent(it, MySayHelloActivity::class.java)
                    intent.putExtra("new_pp_guide_hello", true)
                    it.startActivity(intent)
                }
            }
            "login" -> {
                ActivityManager.getInstance().topActivity?.let {
                    // The cache is cleared before the login screen starts and before logout runs.
                    Cache.evictAll()
                    val intent = Intent(it, EntryLoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every existing activity in the
                    // task, so the login screen becomes the only one left.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    it.startActivity(intent)

                    // Local logout runs after the login screen has been launched. The USER_SYSTEM
                    // module is then told through the LOGOUT command.
                    UserUtils.logout("h5-login")

                    // 注销用户
                    CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)

                    // Unlike the LOGOUT command, this is sent through send rather than
                    // sendToModule, so no target module is named.
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_PROPERTIES_ANDROID))
                }
            }

        }
        // Branches that stop early return this same object, and they return it before any later
        // code change.
        return callData
    }

    /**
     * Requests the current user's person info and only opens the family group chat once the
     * listener answers. The top activity is read at that moment, not when the request is made.
     */
    private fun updateUserinfo(familyId: String) {
        PPUserGroupData.instance.requestPersonInfo(UserUtils.getUserId().toString(), object : PPUserGroupData.OnPersonInfoListener {
            // The info result is never inspected. A null result still opens the conversation.
            override fun onResult(info: PersonInfoData?) {
                ActivityManager.getInstance().topActivity?.let {
                    val bundle = Bundle()
                    // The conversation is opened with a Bundle instead of a title, carrying
                    // IS_FIRST_JOIN = true. The non-join path passes an empty title and no such
                    // flag.
                    bundle.putBoolean("IS_FIRST_JOIN", true)
                    RongIM.getInstance().startConversation(it, Conversation.ConversationType.GROUP, familyId, bundle)
                }
            }
        })
    }

    /**
     * A fixed action name, reported through BaseAction's actionName and tied to no page value.
     */
    override fun getActionName(): String
        = "system.navigation.toPage"
}
