/*
 * Runs the in-game live call screen: the companion factory fills the invite fields, and the Zego
 * stream and publish callbacks use them to report call events, retry publishing and track whether
 * the call connected. Gift streak popups show the user's own gifts and gifts from the matched
 * user, and tip dialogs guide anti-harassment and gift-limit cases, with preference flags
 * controlling when the dialogs appear. The pick id is written to LiveCommonData.g at creation and
 * read back by every reported event. onDestroyView releases players, views and result launchers
 * and drops the Zego products, so the texture helpers do nothing after it.
 */
package com.elvedor.android.fragment

import android.content.Intent
import android.view.Gravity
import android.view.TextureView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.factory.PPZegoPlayingProduct
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLivePrepareShowView
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * Built through create rather than its constructor, because the invite state lives in private
 * fields that only the factory sets before the fragment is shown.
 */
@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver, PPLiveRoomListener,
    ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack{

    /**
     * Read together with systemProxy only in reportInvite; a null value matches neither of the
     * conditions there.
     */
    private var isUserActive: Boolean? = null
    private var systemProxy: Boolean? = null
    /**
     * Fallback user id for call tracking when ppLiveUser has no user_id.
     */
    private var ppInviteId: Long? = null
    // 是缘分配对
    private var isFateMatch: Boolean? = false
    // 女用户是否开启极速匹配
    private var isFateMatchFemale: Boolean? = false
    private var ppInviteData: PickInviteData? = null
    /**
     * Taken from inviteData.user; its user_id decides which received gifts get a streak popup.
     */
    var ppLiveUser: PPLiveUser? = null
    var pick_id: String? = null
    private var pick_action: String? = null
    private var surplus_time: Int? = null
    private var unit_income: Int? = null
    private var isOpenSoon: Boolean? = null
    private var tip_text: String? = null
    private var useInCrbt: String? = null
    private var zegoPlayingProduct: PPZegoPlayingProduct? = null
    private var zegoPublishProduct: PPZegoPublishProduct? = null
    private var zegoRoomProduct: PPRoomProduct?  =null
    private var whereFrom: String? = null
    private var pushType: Int? = null
    /**
     * String id from the invite data, used for tracking when pick_id is null.
     */
    private var inviteId: String? = null

    /**
     * Passed to updateIcon once the remote stream plays, but only when isPeiPei is false.
     */
    private var pushStatus: String? = null
    private var heightProvider: KeyboardHeightProvider? = null

    /**
     * Must be assigned before reportEvent or the received-gift logging runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var TAG:String

    /**
     * Sent unchanged to trackCall as the permission-request value.
     */
    private var isRequestPermission : Int = 0
    /**
     * Paired with the current time in trackCall, so the accept click time must be set before
     * reportInvite runs.
     */
    private var clickAcceptTime : Long =0L

    private  var mAgreeSystemProxy:Boolean = false

    private  var mIsVoiceCall = false

    /**
     * Like the two launchers below, unregistered in onDestroyView, so all three must be
     * initialized before the view is destroyed.
     */
    private lateinit var launchStartActivity : ActivityResultLauncher<Intent>

    private lateinit var activityResultLauncher: ActivityResultLauncher<Array<String>>


    private lateinit var againRequestLauncher: ActivityResultLauncher<Array<String>>




    /**
     * Hands the given texture to the playing product; does nothing when the product is null.
     */
    fun updateTextureView(mPreview: TextureView) {
        zegoPlayingProduct?.updatePlayView(mPreview)
    }

    /**
     * Moves playback back onto the publish product's back preview view, and does nothing if either
     * product or that view is null.
     */
    fun restoreTextureView() {
        zegoPublishProduct?.apply {
            getBackPreviewView()?.let { texture ->
                zegoPlayingProduct?.updatePlayView(texture)
            }
        }
    }

    /**
     * Only reports the update; the stream list is not read.
     */
    override fun onStreamUpdated(type: Int, zegoStreamInfos: Array<out ZegoStreamInfo>, extra: String?) {


        reportEvent("onStreamUpdated", "type:$type,s :$extra")

    }

    /**
     * Dismisses popups, closes the keyboard provider and releases preview players before the root
     * layout is cleared, then unregisters launchers and nulls the Zego products.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logInfo("BUHIHUI","onDetroyView, ${this.hashCode()}")
        giftDialog.dismiss()
        heightProvider?.close()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeAllViews()
        launchStartActivity.unregister()
        againRequestLauncher.unregister()
        activityResultLauncher.unregister()

        zegoRoomProduct = null
        zegoPlayingProduct = null
        zegoPublishProduct = null
        SensorsUtils.getInstance().reportScreenEnd ("Af005")

    }

    /**
     * Only ever set to true, in onPlayStreamSucceed.
     */
    private var playStreamSucceed : Boolean = false

    /**
     * A successful play removes the delay view and reports the invite as connected (1) with no
     * failure cause.
     */
    override fun onPlayStreamSucceed(streamID: String?) {
        reportEvent("onPlayStreamSucceed", "streamId:$streamID")
        playStreamSucceed = true
        removeDelayView()
        if(!isPeiPei) {
            updateIcon(pushStatus)
        }

        reportInvite(1,null)
    }

    /**
     * Publishing is retried with the room id from the callback and the current pick_id.
     */
    override fun onRetryPushStream(roomId: String?) {
        reportEvent("onRetryPushStream", "roomId:$roomId")
        starPublishStream(roomId, pick_id)
    }

     /**
      * Sends the ack with the stored pushType; no callback is given, so the response is not
      * handled here.
      */
     private fun onInviteAck(pickId : String?,clickType:Boolean)
    {
        RetrofitRepo.getInstance().sendInviteAck(pickId,pushType,clickType).enqueue ( null)
    }

    /**
     * Tracks only when isUserActive is exactly false or systemProxy exactly true; for example,
     * isUserActive null with systemProxy false records nothing. The user id falls back to
     * ppInviteId, and the pick id falls back to inviteId.
     */
    fun reportInvite(is_connect:Int , failure_cause:String? )
    {
        if((isUserActive == false) || systemProxy == true) {
            trackCall(if (ppLiveUser?.user_id != null) ppLiveUser?.user_id else ppInviteId,pick_id?:inviteId,is_connect,failure_cause,clickAcceptTime,System.currentTimeMillis(),isRequestPermission)
        }
    }

    /**
     * 检查显示送礼物连发
     */
    internal fun checkShowGiftStreakView(ppGiftItem: PPGiftItem) {
        // A popup that is already open only queues the gift; otherwise it loads the avatar and
        // opens at the bottom-left, 370 auto-size pixels up, and the opening gift is queued with
        // true.
        if (sendGiftStreakPopWindow.isShowing) {
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
        } else {
            sendGiftStreakPopWindow.loadAvatar(UserUtils.getUserAvatar())
            sendGiftStreakPopWindow.showAtLocation(requireView().findViewById(
                R.id.root_parent), Gravity.BOTTOM
                or Gravity.LEFT, 0, DisplayUtils.toAutoSizePixels(370))
            sendGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
        }
    }

    /**
     * 检查显示收到礼物连发
     */
    private fun checkShowReceiveGiftStreakView(model: SendGiftModel) {
        // Only gifts sent by the matched user are shown. With no ppLiveUser, oneId is 0, so a gift
        // from user 123 returns early.
        LogUtils.logDebug(TAG, "receiveGiftStreakShow:$model")
        val oneId = ppLiveUser?.user_id?:0L

        val twoId = model.data.from.id
        LogUtils.logDebug(TAG, "oneId:" + oneId + ", twoId:" + twoId)
        if (oneId != twoId) {
            return
        }
        // The gift message fields are copied into a PPGiftItem so the receive popup takes the same
        // item type as the send popup.
        val ppGiftItem = PPGiftItem().apply {
            this.name = model.data.gift.name
            this.id = model.data.gift.id.toInt()
            this.img_url = model.data.gift.imgURL
            gift_count = model.data.gift.count
        }

            if (receiveGiftStreakPopWindow.isShowing) {
                receiveGiftStreakPopWindow.enqueueGift(ppGiftItem, false)
            } else {
                receiveGiftStreakPopWindow.loadAvatar(model.data?.from?.pic?:"")
                // Opened 415 auto-size pixels up from the bottom, 45 above the send streak popup,
                // so both can be on screen at once.
                receiveGiftStreakPopWindow.showAtLocation(requireView().findViewById(
                    R.id.root_parent), Gravity.BOTTOM
                        or Gravity.LEFT, 0, DisplayUtils.toAutoSizePixels(415))
                receiveGiftStreakPopWindow.enqueueGift(ppGiftItem, true)
            }
    }

    /**
     * 检查防骚扰
     */
    private fun checkShowPreventHarassmentGuideDialog(){
        // Any failure, such as a non-numeric level threshold making toInt throw, is caught and
        // only printed.
        try {
            // 缓存防骚扰引导弹窗标记
            if (Preferences.getBoolean("pp_prevent_harassment_show", false)) {
                return
            }
            val properties = Cache.getProperties()
            var levelStr: String?
            if (properties == null || properties.get("pp_prevent_harassment_wealth_level").also { levelStr = it } == null) {
                return
            }
            val level = levelStr?.toInt() ?: 0
            val userGroupManager = PPUserGroupData.syncIntimateMaxUsers().getCachedUserInfo(UserUtils.getUserId().toString()) ?: return
            // Example: a threshold of "10" and a cached level of 12 shows the dialog, while a
            // level of 9 shows nothing and leaves the flag unset.
            if (userGroupManager.data.level >= level) {
                val wealthLevelName: String?
                val open: Boolean = userGroupManager.data.no_bility == "LEVEL_2" || userGroupManager.data.no_bility == "LEVEL_3"
                wealthLevelName = if (open) {
                    "伯爵以上用户可开启防骚扰模式"
                } else {
                    "开通伯爵可开启防骚扰模式"
                }
                val createBuilder: PPTipDialog = PPTipDialog.DialogStepBuilder.create().setContext(context)
                    .setTitle("消息太多？一键防骚扰！").setMessage(wealthLevelName).setNegativeText("取消")
                    .setPositiveText(if (open) "开启" else "开通贵族").setNegativeListener(PreventHarassmentGuideListener(open,this))
                    .build()
                createBuilder.show()
                // Written only after show, so the early returns above leave the dialog eligible
                // for a later check.
                Preferences.edit().putBoolean("pp_prevent_harassment_show", true).apply()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Logs the event, then reports it with a fixed fragment event type, the current picked-star
     * flag and the pick id stored at creation.
     */
    private fun reportEvent(event: String, s: String) {
        LogUtils.logInfo(TAG, "event:${event},s:${s}")
        val eventParam = EventParam().apply {
            this.event = event
            this.event_type = "PP_LIVE_VIDEO_FRAGMENT"
            this.content = s
            peiPei = UserUtils.isPickedStar()
            pickId = LiveCommonData.g
        }
        MemeReporter.instance.reportInfo(eventParam)
    }

    /**
     * The negative button offers help when an exclusive CS group exists, and otherwise offers to
     * pick another gift. Only in the second case does cancelling toast the remaining coin amount.
     */
    private fun showSendGiftMaxTips(coin: Long) {
        val groupId: Long?
        val csInfo = PPUserGroupData.exclusiveCSInfo
        groupId = csInfo?.groupId
        val cancelText = if (groupId != null) "求助解决" else "换个礼物"
        val dialog: PPTipDialog = PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .setTitle("您已经送了很多礼物啦")
            .setMessage("平台建议您理性消费，快乐社交，可以去和喜欢的人视频通话哦")
            .setPositiveText("去通话")
            .setNegativeListener(SendGiftMaxTipsNegativeListener.instance)
            .setNegativeText(cancelText)
            .setPositiveListener(SendGiftMaxTipsListener(groupId,this,coin ))
            .build()
        dialog.setOnCancelListener {
            if (groupId == null) {
                PromptUtils.showToast("您还可以赠送" + coin + "柠檬的礼物")
            }
        }
        dialog.show()
        // Keyed by the max-gift result code name, so other code can tell this tip was shown.
        Preferences.edit().putBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, true).apply()
    }



    companion object {
        /**
         * When inviteData is null, the fields derived from it stay null. Nullable voice-call and
         * system-proxy flags are stored as false unless exactly true.
         */
        fun create(
            isUserActive:Boolean?,
            inviteData: PickInviteData?,
            inviteId: Long?,
            isFateMatch: Boolean? = false,
            isFateMatchFemale: Boolean? = false,
            systemProxy: Boolean?,
            isOpenSoon: Boolean? = false,
            whereFrom: String?,
            pushType: Int?,
            isVoiceCall: Boolean? = false,
            agreeSystemProxy: Boolean? = false
        ): PPLiveFragmentInGame {
            val ppLiveVideoDefaultFragment = PPLiveFragmentInGame().apply {
                this.isUserActive = isUserActive
                this.systemProxy = systemProxy
                this.ppInviteId = inviteId
                this.isFateMatch = isFateMatch
                this.isFateMatchFemale = isFateMatchFemale
                this.ppInviteData = inviteData
                this.ppLiveUser = inviteData?.user
                this.pick_id = inviteData?.pick_id
                // Global side effect at creation time: the most recently created fragment's
                // pick_id is the one every reportEvent sends.
                LiveCommonData.g = pick_id
                this.pick_action = inviteData?.action
                this.surplus_time = inviteData?.surplus_time
                this.unit_income = inviteData?.unit_income
                this.isOpenSoon = isOpenSoon
                this.tip_text = inviteData?.text
                this.useInCrbt = inviteData?.use_in_crbt
                this.whereFrom = whereFrom
                this.pushType = pushType
                this.mIsVoiceCall = isVoiceCall == true
                this.mAgreeSystemProxy = agreeSystemProxy == true
                this.inviteId = inviteData?.id?:null
            }
            return ppLiveVideoDefaultFragment
        }
    }

    /**
     * A single-method fun interface, so callers can pass a lambda for the pick-params result.
     */
    fun interface OnGetPickParamsSuccess {
        fun onPickParamsSuccess(pickParamsData: PickParamsData?)
    }



    /**
     * Layout inflated for this fragment.
     */
    override val layoutId: Int
        get() = R.layout.pp_fragment_live_game


}
