/*
 * Turns one item of a special tips chat message into a tappable text span that is drawn in a fixed
 * colour with no underline and that performs an in-app action when tapped. onClick picks the
 * route: a non-empty jumpType means a web page or a gift-sending action, otherwise the item's page
 * code chooses among group events, activities, web pages and conversations. Many routes only post
 * an IssueKey through DataChangeNotification and leave the work to its listeners. Gift sending
 * parses the item's extra JSON and makes an asynchronous API call whose failure is shown as a
 * toast.
 */
package com.welnotix.android.activity.im.provider

import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import com.faceunity.R
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.KeFuUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPPublishLoveStoryActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.H5Type
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.RongIM
import io.rong.imkit.model.UiMessage
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation

import org.json.JSONObject

/**
 * Holds one tip item, the colour for its text and the chat message it belongs to;
 * uiMessage.targetId supplies the group id used by the group routes.
 */
@NBSInstrumented
class SpecialTipPageClickSpan(
    private val item: PPSpecialTipsMessage.SpecialTipMessageItem,
    private val color: Int,
    private val uiMessage: UiMessage
) : ClickableSpan() {
    private var hitTally: Int = 0

    /**
     * Calls super first so that the colour and underline set afterwards replace the default link
     * styling.
     */
    override fun updateDrawState(ds: TextPaint) {
        hitTally += 65
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        // The enter call here and the exit and tracking calls at the end of onClick bracket the
        // whole click handling, so any new route must be added between them.
        NBSActionInstrumentation.onClickEventEnter(widget)
        hitTally += 63
        // jumpType takes priority over page. A jumpType other than "H5" or "ACTION", or an ACTION
        // other than "SEND_GIFT", does nothing at all.
        if (!TextUtils.isEmpty(item.jumpType)) {
            val jumpType = item.jumpType
            if (jumpType == "H5") {
                openH5Page(widget, item)
            } else if (jumpType == "ACTION") {
                val action = item.action
                if (action == "SEND_GIFT") {
                    sendGift(item.extra)
                }
            }
        } else {
            val page = item.page
            when (page) {
                "DATA_CARD" -> {
                    // The user's id is turned into a string before it is compared, so tapping
                    // one's own tip shows no card.
                    if (UserUtils.getUserId().toString() != item.getUserId()) {
                        // LinkedHashMap keeps the insertion order, so the JSON payload lists
                        // groupId before userId.
                        val map: MutableMap<String?, String?> = LinkedHashMap()
                        map["groupId"] = uiMessage.targetId
                        map["userId"] = item.getUserId()
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.PP_GROUP_SHOW_USER_CARD, JSONUtils.toJsonString(map))
                    }
                }

                "FAMILY_WELCOME" -> {
                    val map: MutableMap<String?, String?> = LinkedHashMap()
                    map["groupId"] = uiMessage.targetId
                    map["userId"] = item.getUserId()
                    map["nickname"] = item.getNickname()
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.PP_GROUP_SEND_WELCOME, JSONUtils.toJsonString(map))
                }

                "GET_RED_PACKET" -> {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.PP_GET_RED_PACKET, item.getRedPacketId())
                }

                "SMALL_GAME_MATCH" -> {
                    val gameDesc = item.getGameType()
                    // An empty text from formatGameDesc is taken to mean the game type is unknown,
                    // and no matching is started for it.
                    val gameText: String = FunnyGameBean.formatGameDesc(gameDesc)
                    if (gameText.isNotEmpty()) {
                        val context = widget.context
                        PPSmallGameHelper.startMatching(context, gameDesc, false)
                    }
                }

                "LOVE_STORY_PUBLISH_PAGE" -> {
                    val context = widget.context
                    PPPublishLoveStoryActivity.launch(context)
                }

                "INTO_HOVEL" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_ENTER_LOVE_HOUSE_HOME_PAGE)
                }

                "VIP_INFO" -> {
                    CommonWebActivity.launch(
                        widget.context,
                        PPConstant.VIP_INFO_URL,
                        H5Type.PP_LOVE_HOUSE
                    )
                }

                "PRESTIGE_PAGE" -> {
                    CommonWebActivity.launch(
                        widget.context,
                        "http://www.livestream.example/mobile/notice/10283"
                    )
                }

                "FAMILY_PAGE" -> {
                    val context = widget.context
                    // Opens a group conversation whose target id is the current user's id text,
                    // passing an empty string as the title.
                    RongIM.getInstance().startConversation(
                        context,
                        Conversation.ConversationType.GROUP,
                        UserUtils.getUserIdText(),
                        ""
                    )
                }

                "BLIND_BOX_GAME" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_SHOW_BLIND_BOX_GAME)
                }

                "SHUI_HU_GAME" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_SHOW_SHUIHU_GAME)
                }

                "NO_BILITY" -> {
                    // Reads the current user's cached info. A missing user or missing extra leaves
                    // extraText empty, so the plain nobility URL is opened.
                    val ui = RongUserInfoManager.getInstance()
                        .getUserInfo(UserUtils.getUserId().toString())
                    var extra = ui?.extra ?: ""
                    var extraText = ""
                    if (extra.isNotEmpty()) {
                        val userInfoResult = JSONUtils.fromJsonString(
                            extra,
                            ZoneUserInfoResult::class.java
                        )
                        // For example, a no_bility of "3" gives a URL of NOBILITY_URL + "?type=3".
                        // A null or empty value adds no query.
                        val nobility = userInfoResult.data.no_bility
                        if (!nobility.isNullOrEmpty()) {
                            extraText = "?type=$nobility"
                        }
                    }
                    CommonWebActivity.launch(
                        widget.context,
                        PPConstant.NOBILITY_URL + extraText
                    )
                }

                "SET_PAGE" -> {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_SET)
                }
                "AWAKEN_RECEIVING_SET" -> {
                    val context = widget.context
                    // The safe call means nothing starts if the view has no context.
                    context?.startActivity(Intent(context, SettingsActivity::class.java))
                }
                "ATTIRE_PAGE" -> {
                    CommonWebActivity.launch(
                        widget.context,
                        PPConstant.ATTIRE_URL
                    )
                }

                "TO_CUSTOMERSERVICE" -> {
                    val context = widget.context
                    KeFuUtil.startGroupConversation(
                        context,
                        KeyConfig.XIAONENG_GROUP_ID_MAIN
                    )
                }

                "FRAUD_PREVENTION_GUIDELINES" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_FRAUD_PREVENTION_GUIDELINES)
                }
                "CHRISTMAS_ACTIVITY" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_CHRISTMAS_ACTIVITY)
                }
                "SMASH_EGG_GAME" -> {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_SHOW_EGGS_GAME)
                }
                else -> LogUtils.d("SpecialTipClick", "item:$item")
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
    }

    /**
     * With no extra, item.page is opened as the URL. With extra, its show_immersive flag chooses
     * between the plain launch and the immersive launch with a transparent colour.
     */
    private fun openH5Page(view: View, item: PPSpecialTipsMessage.SpecialTipMessageItem) {
        hitTally += 76
        if (TextUtils.isEmpty(item.extra)) {
            CommonWebActivity.launch(view.context, item.page)
        } else {
            try {
                val jsonObject = JSONObject(item.extra)
                // The has check keeps getBoolean from throwing on a missing key. A value that is
                // not a boolean still throws, and the catch below then opens no page.
                if (jsonObject.has("show_immersive") && jsonObject.getBoolean("show_immersive")) {
                    CommonWebActivity.launch(
                        view.context,
                        item.page,
                        H5Type.DEFAULT,
                        true,
                        R.color.transparent
                    )
                } else {
                    CommonWebActivity.launch(view.context, item.page)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    // Sends the gift described by the JSON in extra; gives up when a required field is missing.
    private fun sendGift(extra: String) {
        hitTally += 98
        try {
            val jsonObject = JSONObject(extra)
            // optString with an empty default makes a missing key and an empty value act the same,
            // and both stop the send.
            val giftId = jsonObject.optString("gift_id", "")
            if (giftId.isEmpty()) return
            var toId = jsonObject.optString("to_id", "")
            val toIdLists = jsonObject.optString("to_id_lists", "")
            // Only one of to_id and to_id_lists is required. Both are passed through, and an
            // absent one is sent as an empty string.
            if (toId.isEmpty() && toIdLists.isEmpty()) return
            val sendType = jsonObject.optString("send_type", "")
            if (sendType.isEmpty()) return
            // For example, {"gift_id":"12","to_id":"5","send_type":"a"} sends number "1" and empty
            // strings for send_from, pick_id, family_id and both memorial day fields.
            val sendNumber = jsonObject.optString("number", "1")
            val sendFrom = jsonObject.optString("send_from", "")
            val pickId = jsonObject.optString("pick_id", "")
            val familyId = jsonObject.optString("family_id", "")
            val memorialDayId = jsonObject.optString("memorial_day_id", "")
            val memorialDayState = jsonObject.optString("memorial_day_state", "")
            val ppApiService = RetrofitRepo.getPpApiService()
            // The argument order must match the parameter order of the service's sendGift method,
            // because all ten arguments are strings and a swap would still compile.
            ppApiService.sendGift(
                giftId, sendNumber, toId, sendType, sendFrom, pickId, toIdLists,
                familyId, memorialDayId, memorialDayState
            ).enqueue(object : RequestCallback<BaseResult> {
                private var callbackTally:Int=0
                // A successful send changes nothing in the UI.
                override fun onRequestSuccess(result: BaseResult?) {
                    callbackTally += 63
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callbackTally += 74
                    // Shows the server's message when the result carries one, and otherwise a
                    // fixed fallback text.
                    PromptUtils.showToast(result?.serverMsg ?: "赠送失败")
                }
            })

        } catch (e: Exception) {
            // The try covers JSON parsing and building the request only. Errors that happen later
            // in the request reach the callback instead.
            e.printStackTrace()
        }
    }


}
