/*
 * Holds the state of a pick invite screen and acts on it. The create factory copies an invite's
 * fields and the caller's flags into a new instance and publishes the pick id to LiveCommonData.
 * The other methods read that state to acknowledge the invite, report call outcomes and analytics
 * events, and show popups and prompts. Gift-streak popups either queue an item while already
 * showing, or load an avatar, anchor at the bottom left of root_parent and then enqueue it.
 * One-time prompts store a flag in Preferences.
 */
package com.elvedor.android.fragment

import android.view.Gravity
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.android.synthetic.main.pp_fragment_live.*

@NBSInstrumented
class PPLiveFragment : LocalFragment(),
    OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {
    // Log tag used by the gift and event log lines below.
    private val tag = this.javaClass.simpleName
    private var ppInviteData: PickInviteData? = null
    // Comes from the invite's user. Its user_id is the id reported by reportInvite and the only
    // sender whose gifts checkShowReceiveGiftStreakView displays.
    var ppLiveUser: PPLiveUser? = null

    // Null when create got no invite data; reportInvite then reports fallbackPickId instead.
    var pick_id: String? = null
    private var pick_action: String? = null
    private var surplus_time: Int? = null
    private var unit_income: Int? = null
    private var isOpenSoon: Boolean? = null
    private var tip_text: String? = null
    private var crbt: String? = null
    // Forwarded unchanged to the invite ACK request.
    private var pushType: Int? = null

    private var mIsVoiceCall = false
    private var mAgreeSystemProxy = false

    private var pickSource: String? = null

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_live
    }

    // Together with systemProxy, this decides whether reportInvite sends anything. Both stay
    // nullable, so null is a third state distinct from true and false.
    private var isUserActive: Boolean? = null
    private var systemProxy: Boolean? = null
    private var isFateMatch: Boolean? = null
    private var isFateMatchFEMALE: Boolean? = null
    private var ppInviteId: Long? = null
    private var whereFrom: String? = ""

    // Passed unchanged as the last trackCall argument; starts at 0.
    private var isRequestPermission = 0
    // Sent to trackCall next to System.currentTimeMillis(); stays 0 unless it is assigned.
    private var clickAcceptTime: Long = 0
    // The invite's id, used in reports whenever pick_id is null.
    private var fallbackPickId: String? = null

    interface OnGetPickParamsSuccess {
        fun onPickParamsSuccess(pickParamsData: PickParamsData)
    }

    companion object {
        /**
         * All state is set here rather than through a constructor. isVoiceConnect and
         * agreeSystemProxy are collapsed with == true, so null becomes false; the other Boolean?
         * flags keep null as given.
         */
        fun create(
            isUserActive: Boolean?,
            data: PickInviteData?,
            ppInviteId: Long?,
            isFateMatch: Boolean? = false,
            isFateMatchFEMALE: Boolean? = false,
            systemProxy: Boolean?,
            isOpenSoon: Boolean? = false,
            whereFrom: String?,
            pushType: Int?,
            isVoiceConnect: Boolean? = false,
            agreeSystemProxy: Boolean? = false,
            pickSource: String? = null
        ): PPLiveFragment {
            val fragment = PPLiveFragment()
            fragment.isUserActive = isUserActive
            fragment.systemProxy = systemProxy
            fragment.ppInviteId = ppInviteId
            fragment.isFateMatch = isFateMatch
            fragment.isFateMatchFEMALE = isFateMatchFEMALE
            fragment.ppInviteData = data
            fragment.ppLiveUser = data?.user
            fragment.pick_id = data?.pick_id
            // Side effect on shared state: each call overwrites the global current pick id, even
            // with null when data is null. reportEvent reads this global rather than the field.
            LiveCommonData.currentPickId = fragment.pick_id
            fragment.pick_action = data?.action
            fragment.surplus_time = data?.surplus_time
            fragment.unit_income = data?.unit_income
            fragment.isOpenSoon = isOpenSoon
            fragment.tip_text = data?.text
            fragment.crbt = data?.use_in_crbt
            fragment.whereFrom = whereFrom
            fragment.pushType = pushType
            fragment.mIsVoiceCall = isVoiceConnect == true
            fragment.mAgreeSystemProxy = agreeSystemProxy == true
            fragment.fallbackPickId = data?.id
            fragment.pickSource = pickSource
            return fragment
        }
    }

    /** 邀约ACK
     * @param clickType: 是自动打开的还是用户同意的同意按钮
     * **/
    private fun onInviteAck(pickId: String, clickType: Boolean) {
        // pushType comes from the field; clickType is passed straight through from the caller.
        RetrofitRepo.getPpApiService().pickInviteAck(pickId, pushType, clickType)
            .enqueue(null)
    }

    fun reportInvite(is_connect: Int, failure_cause: String?) {
        // Fires only for an explicit isUserActive == false or systemProxy == true. For example, if
        // both are null, nothing is reported.
        if (isUserActive == false || systemProxy == true) {
            // Reports the live user's id when present, otherwise ppInviteId. The pick id falls
            // back the same way.
            trackCall(
                if (ppLiveUser?.user_id == null) ppInviteId else ppLiveUser?.user_id,
                pick_id ?: fallbackPickId,
                is_connect,
                failure_cause,
                clickAcceptTime,
                System.currentTimeMillis(),
                isRequestPermission
            )
        }
    }

    fun checkShowGiftStreakView(ppGiftItem: PPGiftItem?) {
        // An open popup already has a position and avatar, so new gifts only join its queue. The
        // true flag on the first enqueue below marks the item that opens the popup.
        if (sendGiftStreakPopWindow.isShowing) {
            //有view显示，将连送数据放到队列里
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
        } else {
            sendGiftStreakPopWindow.loadAvatar(UserUtils.getUserAvatar())
            sendGiftStreakPopWindow.showAtLocation(
                root_parent,
                Gravity.BOTTOM or Gravity.LEFT,
                0,
                DisplayUtils.dpToPx(370)
            )
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
        }
    }

    private fun checkShowReceiveGiftStreakView(model: Message.SendGiftModel) {
        LogUtils.log(tag, "receiveGiftStreakShow:${model}")
        // With no live user the id defaults to 0L, so only a sender whose id is 0 would match.
        val oneId = ppLiveUser?.user_id ?: 0L
        val twoId = model.data.from.id
        LogUtils.log(tag, "oneId:${oneId}, twoId:${twoId}")
        if (oneId != twoId) {
            return
        }
        // Only the gift id (narrowed toInt), name, image URL and count come from the message.
        // Every other field is zero, null or false.
        val giftItem = PPGiftItem(
            0,
            model.data.gift.id.toInt(),
            model.data.gift.name,
            0,
            0, 0, model.data.gift.imgURL,
            null, null, null, null, null,
            null, null, model.data.gift.count, null, isFrameGift = false,
            isBigSvgaGift = false,
            null,
            null, isScreenMove = false, isBigSvgaFullScreen = false
        )
        if (receiveGiftStreakPopWindow.isShowing) {
            //有view显示，将连送数据放到队列里
            receiveGiftStreakPopWindow.enqueueGift(giftItem, false)
        } else {
            // A missing sender picture loads an empty string.
            receiveGiftStreakPopWindow.loadAvatar(model.data?.from?.pic ?: "")
            // This popup sits 415dp above the bottom, while the sending popup uses 370dp, so the
            // two stay apart when both are shown.
            receiveGiftStreakPopWindow.showAtLocation(
                root_parent,
                Gravity.BOTTOM or Gravity.LEFT,
                0,
                DisplayUtils.dpToPx(415)
            )
            receiveGiftStreakPopWindow.enqueueGift(giftItem, true)
        }
    }

    /**
     * 检查是否展示防骚扰引导
     * 用户等级达到配置值时展示引导弹框，伯爵以上贵族可直接开启防骚扰，否则引导开通贵族
     * 只展示一次
     * */
    private fun checkShowPreventHarassmentGuideDialog() {
        try {
            // The stored flag makes the guide appear at most once per install's preferences.
            if (Preferences.getBoolean("pp_prevent_harassment_show", false)) return
            Cache.getProperties()?.let {
                // A missing property ends the whole method. A non-numeric value throws from toInt
                // and is caught below.
                val wealthLevel = (it["pp_prevent_harassment_wealth_level"] ?: return).toInt()
                val myPPLiveUser =
                    PPUserGroupData.getIntimateMaxUsers().getCachedUserInfo(UserUtils.getUserId().toString())
                        ?: return
                if (myPPLiveUser.data.level >= wealthLevel) {
                    // LEVEL_2 and LEVEL_3 count as noble and get the enable wording; any other
                    // value gets the upgrade wording. For example, level 5 against a configured 3
                    // shows the dialog.
                    val isNoblePackage = myPPLiveUser.data.no_bility == "LEVEL_2"
                            || myPPLiveUser.data.no_bility == "LEVEL_3"
                    PPTipDialog.DialogStepBuilder.create()
                        .setContext(context)
                        .setTitle("消息太多？一键防骚扰！")
                        .setContent(if (isNoblePackage) "伯爵以上用户可开启防骚扰模式" else "开通伯爵可开启防骚扰模式")
                        .setLeftText("取消")
                        .setRightText(if (isNoblePackage) "开启" else "开通贵族")
                        .setRightClick(PreventHarassmentNobilityListener(isNoblePackage, this))
                        .build()
                        .show()
                    // Written only after the dialog is shown, so a user below the level threshold
                    // is checked again next time.
                    Preferences.edit().putBoolean("pp_prevent_harassment_show", true).apply()
                }
            }
        } catch (e: Exception) {
            // Any failure is only printed, so the screen continues without the guide.
            e.printStackTrace()
        }
    }

    private fun reportEvent(event: String, content: String) {
        LogUtils.d(tag, "event:$event,s:$content")
        // Every event from this screen carries the same event_type and the global current pick id.
        EventParam().let {
            it.event = event
            it.event_type = "PP_LIVE_VIDEO_FRAGMENT"
            it.content = content
            it.peiPei = UserUtils.isPickedStar()
            it.pickId = LiveCommonData.currentPickId
            MemeReporter.getInstance().reportInfo(it)
        }
    }

    private fun showSendGiftMaxTips(coin: Long) {
        val exclusiveCSInfo = PPUserGroupData.exclusiveCSInfo
        val groupId = exclusiveCSInfo?.groupId
        // Whether an exclusive customer-service group exists chooses both the left button text and
        // whether cancelling shows the remaining-coin toast.
        val right = if (groupId == null) "换个礼物" else "求助解决"
        val dialog = PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .setTitle("您已经送了很多礼物啦")
            .setContent("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .setRightText("去通话")
            .setRightClick(SendGiftMaxTipsCallback.instance)
            .setLeftText(right)
            .setLeftClick(GiftChatOrPromptListener(groupId, this, coin))
            .build()
        dialog.setOnCancelListener {
            if (groupId == null)
                // For example, coin 500 shows "您还可以赠送500柠檬的礼物".
                PromptUtils.showToast("您还可以赠送${coin}柠檬的礼物")
        }
        dialog.show()
        // Set each time the dialog is shown, under the name of the max-gift result code. This
        // method never reads the flag itself.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }
}
