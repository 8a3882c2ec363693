/*
 * Shows a full-screen, transparent dialog with its content at the bottom, where the user picks a
 * gift from category pages or from the backpack, sets a count and sends it to one user, to chosen
 * group members or to chosen voice seats. Gift data comes from PPGiftManager LiveData and goes
 * through setPagerData into the ViewPager2 adapter. The category tabs and the pager follow each
 * other through tabSelectedUpdate and pageSelectedUpdate. A send runs sendGiftAction, then the
 * nobility, large-cost and coin checks, then viewModel.sendGift, and the outcome returns through
 * getGiftResult into handleSendGiftEvent. The fields selectGiftItem, mSelectPagerPosition and
 * showBackpackData are shared by all these paths. Views are looked up by id on every use, so the
 * code runs only between onViewCreated and onDestroyView.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.colorText
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPFamilyMemberActivity
import com.elvedor.android.adapter.PPGiftPacketCategoryItem
import com.elvedor.android.adapter.PPGiftPacketDialogCategoryAdapter
import com.elvedor.android.adapter.PPGiftPacketDialogPagerAdapter
import com.elvedor.android.adapter.PPGiftPacketDialogPagerItem
import com.elvedor.android.bean.H5Type
import com.elvedor.android.dialog.PPNobilityGiftUnlockDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.manager.GroupVoiceChatManager
import com.elvedor.android.manager.PPGiftManager
import com.elvedor.android.model.PPGiftPacketDialogViewModel
import com.elvedor.android.view.PPGroupSelectUserHeadView
import com.elvedor.android.view.PPGroupUserInfoHeadResultListener
import com.elvedor.android.view.PPGroupUserInfoHeadView
import com.elvedor.android.view.PPGroupVoiceSeatHeadView
import com.elvedor.android.view.PPLuckyGiftDescView
import com.elvedor.android.view.PPStarWeekGiftDisplayView
import com.elvedor.android.widget.BackpackGuideOneComponent
import com.elvedor.android.widget.BackpackGuideTwoComponent
import com.elvedor.android.widget.GiftBatterView
import com.zhpan.indicator.IndicatorView
import com.zhpan.indicator.option.IndicatorOptions

import io.rong.imkit.feature.mention.PPRongMentionManager
import io.rong.imlib.model.UserInfo

import com.valmenix.yuanquan.R

/**
 * Reads its settings from the arguments written by newInstance. enterType picks which header is
 * shown, who receives the gift and which sendGift overload is called.
 */
@NBSInstrumented
class PPGiftPacketDialog : BaseDialogFragment() {

    /**
     * Bundle keys shared by newInstance and the lazy argument fields below.
     */
    companion object {
        private const val TAGA = "PPGiftPacketDialog"
        private const val TAG_ENTER_TYPE = "tag_enter_type"
        private const val TAG_SEND_TO_USER = "tag_send_to_user"
        private const val TAG_PICK_ID_VIDEO = "tag_pick_id_video"
        private const val TAG_GROUP_ID = "tag_group_id"

        /**
         * Writes every setting into the fragment arguments, so a recreated fragment reads the same
         * values. A null pickIdVideo or groupId is stored as null and read back as an empty
         * string.
         */
        @JvmStatic
        fun newInstance(
            enterType: Int,
            sendToUserId: String,
            pickIdVideo: String?,
            groupId: String? = null
        ) = PPGiftPacketDialog().apply {
            arguments = bundleOf(
                TAG_ENTER_TYPE to enterType,
                TAG_SEND_TO_USER to sendToUserId,
                TAG_PICK_ID_VIDEO to pickIdVideo,
                TAG_GROUP_ID to groupId
            )
        }
    }

    /**
     * Falls back to 1 when there are no arguments. The values 200, 201 and 202 choose the group
     * header paths, and any other value takes the single-user path.
     */
    private val enterType: Int by lazy { arguments?.getInt(TAG_ENTER_TYPE, 1) ?: 1 }

    /**
     * Passed to toLong() wherever person info is fetched, so the enterType 200 and report-refresh
     * paths need a numeric id.
     */
    private val sendToUserId: String by lazy { arguments?.getString(TAG_SEND_TO_USER, "") ?: "" }

    private val pickId: String by lazy { arguments?.getString(TAG_PICK_ID_VIDEO, "") ?: "" }

    private val groupId: String by lazy { arguments?.getString(TAG_GROUP_ID, "") ?: "" }

    /**
     * Scoped to this fragment, so its gift result, person info and family members LiveData live
     * only as long as the fragment.
     */
    private val viewModel: PPGiftPacketDialogViewModel by viewModels()

    /**
     * Both adapters are fields of the fragment, so they keep their data when the view is destroyed
     * and created again.
     */
    private val categoryAdapter = PPGiftPacketDialogCategoryAdapter()

    private val pagerAdapter = PPGiftPacketDialogPagerAdapter()

    /**
     * Created on first use, because requireContext() is only valid once the fragment is attached.
     */
    private val starWeekGiftDisplay: PPStarWeekGiftDisplayView by lazy { PPStarWeekGiftDisplayView(requireContext()) }

    private val ppLuckyGiftDescView: PPLuckyGiftDescView by lazy { PPLuckyGiftDescView(requireContext()) }

    /**
     * At most one of these three headers is ever created, chosen by enterType in initHeadView. The
     * others stay null, so every call on them uses safe calls.
     */
    private var headView: PPGroupUserInfoHeadView? = null

    private var groupSelectUserHeadView: PPGroupSelectUserHeadView? = null

    private var groupVoiceSeatHeadView: PPGroupVoiceSeatHeadView? = null

    /**
     * True while the backpack title is selected. The two PPGiftManager observers, setPagerData and
     * sendGiftAction all branch on it, and it is only changed in updatePackTitleSelect.
     */
    private var showBackpackData = false

    /**
     * The gift that send actions use. It is replaced by the instance with the same id whenever
     * pager data reloads, so price and flags stay current.
     */
    private var selectGiftItem: PPGiftItem? = null

    /**
     * Pager page index of the selected gift. updateSelectGiftItemData only searches this page.
     */
    private var mSelectPagerPosition = 0

    /**
     * Gets a copy of the sent gift with its count after each successful send. It is not kept in
     * the arguments, so a recreated fragment starts without it.
     */
    private var actionResultListener: ((PPGiftItem) -> Unit)? = null

    private var oneGuide: Guide? = null

    private var twoGuide: Guide? = null

    /**
     * Set by showBackpackMaskGuide and consumed once by initBackpackMask in onResume.
     */
    private var showBackpackMaskGuide = false

    /**
     * Time of the last accepted send tap, used to drop taps that come less than 200 ms apart.
     */
    private var sendActionLastTime = 0L

    /**
     * Set when the revoke-report web page is opened, so onResume refreshes person info once the
     * user comes back.
     */
    private var revokeClickFlag = false

    fun setResultListener(listener: (PPGiftItem) -> Unit) {
        actionResultListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_gift_packet_pp, container, false)
    }

    /**
     * The tab and pager are set up before any data can arrive, and the head view is built before
     * the observers that call it. requestGiftPacketData runs last, once every observer is in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initTabView()

        initPager()

        initCoin(true)

        initHeadView(view)

        // A tap on the head area closes the dialog only when nothing is attached there. The
        // lucky-gift description or the star week display adds children and stops this.
        requireView().findViewById<FrameLayout>(R.id.fl_gift_head_container)?.setOnClickListener {
            if(requireView().findViewById<FrameLayout>(R.id.fl_gift_head_container)?.childCount==0) {
                dismiss()
            }
        }

        // Takes the click so it does not reach rl_root, which would close the dialog.
        requireView().findViewById<LinearLayout>(R.id.ll_gift_packet_root)?.setOnClickListener {
            // 点击空白部分 什么都不做
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_root)?.setOnClickListener {
            dismiss()
        }

        // Opens the count popup with the count currently shown, so the popup can mark it.
        requireView().findViewById<RelativeLayout>(R.id.rl_select_count)?.setOnClickListener {
            mPop.show(requireView().findViewById(R.id.rl_select_count), getGiftCount())
        }

        requireView().findViewById<TextView>(R.id.text_send_gift)?.setOnClickListener {
            sendGiftAction()
        }

        // Repeats the send with the current selection and the count shown in text_send_gift's row.
        requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)
            ?.setSendGiftListener { batterGiftAction() }

        // The send button is hidden while the batter view is showing, and is made visible again
        // here when that view goes away.
        requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)
            ?.setDismissListener {
                requireView().findViewById<TextView>(R.id.text_send_gift)?.visibility = View.VISIBLE
            }

        // Asks for the pay dialog with setNotEnough(false). The insufficient-coin path in
        // handleSendGiftEvent sends PayMoneyBean(1) without this call.
        requireView().findViewById<TextView>(R.id.text_recharge)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b005")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1).apply {
                this.setNotEnough(false)
            })
        }

        // Switches to the backpack. The category selection is cleared with -1, the first element
        // of the dialog pager pair is loaded, and the indicator resets to page 0 with a size of 0.
        requireView().findViewById<TextView>(R.id.text_packet_title)?.setOnClickListener {
            categoryAdapter.selectPosition(-1)
            updatePackTitleSelect(true)
            val pagerData = PPGiftManager.getInstance().dialogPagerData.value
            setPagerData((pagerData?.first ?: emptyList()).toMutableList())
            notifyIndicatorView(0, 0)
            // oneGuide only exists after initBackpackMask has built it. When its a() is true it is
            // cleared, and a second guide on the pager is built and attached. That second guide is
            // cleared on the next gift click.
            oneGuide?.run {
                if(this.a()) {
                    b()
                    oneGuide = null
                    twoGuide = GuideBuilder()
                        .a(requireView().findViewById<ViewPager2>(R.id.pager_gift_list))
                        .a(180)
                        .a(false)
                        .d(true)
                        .c(20)
                        .h(0)
                        .a(BackpackGuideTwoComponent())
                        .a()

                    twoGuide?.a(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_root))
                }
            }
        }

        // The manager is shared, so data can arrive for another enterType. The category list is
        // always updated. In backpack mode the backpack stays selected and the pages are left
        // alone. Otherwise pages from another enterType are ignored.
        PPGiftManager.getInstance().packetData.observe(viewLifecycleOwner) { giftPacketData ->
            categoryAdapter.setNewInstance(giftPacketData.categoryList.toMutableList())
            if(showBackpackData) {
                categoryAdapter.selectPosition(-1)
                updatePackTitleSelect(true)
            } else {
                if(giftPacketData.enterType != enterType) {
                    return@observe
                }
                setPagerData(giftPacketData.pagerList.toMutableList())
            }
        }

        // Only the backpack view uses this pair. When second is true the pages are updated by diff
        // and the selection is re-linked by id, keeping the current page. When it is false,
        // setPagerData resets the pager and clears the selection.
        PPGiftManager.getInstance().dialogPagerData.observe(viewLifecycleOwner) { pair ->
            if (showBackpackData) {
                if(pair.second) {
                    pagerAdapter.setDiffNewData(pair.first.toMutableList())
                    refreshSelectItem(pair.first.toMutableList())
                } else {
                    setPagerData(pair.first.toMutableList())
                }
            }
        }

        // The event carries the chosen members as a string that is passed as it is to the
        // selection header.
        LiveEventBus.get("FAMILY_GIFT_MEMBER_SELECT", String::class.java).observe(viewLifecycleOwner,
            Observer {
                groupSelectUserHeadView?.setUserData(it)
            })

        viewModel.getSendResultLiveData().observe(viewLifecycleOwner, Observer {
            handleSendGiftEvent(it)
        })

        viewModel.getPersonInfoLiveData().observe(viewLifecycleOwner, Observer {
            updatePersonInfoView(it)
        })

        // Fetches the target's person info again so the header shows the state after a report.
        LiveEventBus.get("REPORT_REFRESH_USER", String::class.java).observe(viewLifecycleOwner) {
            viewModel.requestPersonInfo(sendToUserId.toLong())
        }

        PPGiftManager.getInstance().requestGiftPacketData(enterType)
    }

    /**
     * Any enterType other than 200, 201 or 202 adds no header.
     */
    private fun initHeadView(view: View) {
        if(enterType == 200) {
            // 群聊--用户头像
            initGroupUserHeadView(view)
        }
        else if(enterType == 201) {
            // 群聊--多人礼物（个人选择）
            initGroupUserSelectView(view)
        }
        else if(enterType == 202) {
            // 语音聊天室（麦位选择）
            initGroupVoiceSeatView(view)
            // The seats are shown only while the room status is exactly "OPENING". Any other
            // status clears them with null.
            GroupVoiceChatManager.getInstance().getHomeLiveData().observe(viewLifecycleOwner) {
                if(it.status == "OPENING") {
                    groupVoiceSeatHeadView?.setData(it.seat_list)
                } else {
                    groupVoiceSeatHeadView?.setData(null)
                }
            }
        }
    }

    /**
     * Does nothing without a selected gift. It uses the same recipient choice as sendGiftAction
     * and the same count from getGiftCount.
     */
    private fun batterGiftAction() {
        selectGiftItem?.run {
            val giftCount = getGiftCount()
            if(enterType == 200) {
                viewModel.sendGroupGift(this, giftCount, listOf(sendToUserId), groupId)
            }
            else if(enterType == 201) {
                val ids = groupSelectUserHeadView?.getUserIdList()
                if (ids.isNullOrEmpty()) {
                    // With no chosen members this returns without a toast. The voice-seat branch
                    // below shows a toast instead.
                    return
                }
                viewModel.sendGroupGift(this, giftCount, ids, groupId)
            }
            else if(enterType == 202) {
                val ids = groupVoiceSeatHeadView?.getSelectUserIds() ?: emptyList()
                if(ids.isEmpty()) {
                    PromptUtils.showToast("请先选择送礼对象")
                } else {
                    viewModel.sendGroupGift(this, giftCount, ids, groupId)
                }
            }
            else {
                // The single-user overload also takes enterType as a string and pickId.
                viewModel.sendPrivateGift(this, giftCount, sendToUserId, enterType.toString(), pickId)
            }
        }
    }

    /**
     * Taps less than 200 ms apart are dropped, and only accepted taps move the timestamp. For
     * example, taps at 1000, 1150 and 1250 ms: 1150 is dropped (150 < 200), and 1250 is accepted
     * (250 ≥ 200).
     */
    private fun sendGiftAction() {
        val ts = System.currentTimeMillis()
        if(ts - sendActionLastTime < 200) {
            return
        }
        sendActionLastTime = ts

        SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b007")
        if(selectGiftItem != null) {
            val giftCount = getGiftCount()
            // The nobility check runs before any recipient or coin check. When it fails it shows
            // its own unlock dialog.
            if(!checkNobilityGift(selectGiftItem!!)) {
                return
            }
            if (enterType == 200) {
                // 群聊--用户头像
                // 送单个用户
                checkCoinEnough(selectGiftItem!!, giftCount) {
                    viewModel.sendGroupGift(selectGiftItem!!, giftCount, listOf(sendToUserId), groupId)
                    requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.show()
                    requireView().findViewById<TextView>(R.id.text_send_gift)?.visibility = View.INVISIBLE
                }
            } else if (enterType == 201) {
                // 群聊--多人礼物（个人选择）
                // 送多个用户
                val ids = groupSelectUserHeadView?.getUserIdList()
                if (ids.isNullOrEmpty()) {
                    PromptUtils.showToast("请先选择送礼对象")
                } else {
                    // The coin check uses the total for all recipients, while sendGift gets the
                    // count per recipient. For example, 3 gifts to 4 members are checked as 12 and
                    // sent with count 3.
                    checkCoinEnough(selectGiftItem!!, giftCount*ids.size) {
                        viewModel.sendGroupGift(selectGiftItem!!, giftCount, ids, groupId)
                        requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.show()
                        requireView().findViewById<TextView>(R.id.text_send_gift)?.visibility = View.INVISIBLE
                    }
                }
            } else if (enterType == 202) {
                // 语音聊天室（麦位选择）
                // 送多个用户
                val ids = groupVoiceSeatHeadView?.getSelectUserIds()
                if (ids.isNullOrEmpty()) {
                    PromptUtils.showToast("请先选择送礼对象")
                } else {
                    checkCoinEnough(selectGiftItem!!, giftCount*ids.size) {
                        viewModel.sendGroupGift(selectGiftItem!!, giftCount, ids, groupId)
                        requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.show()
                        requireView().findViewById<TextView>(R.id.text_send_gift)?.visibility = View.INVISIBLE
                    }
                }
            } else {
                // 选定的送礼类型
                // 普通送礼
                if (checkLargeTips(selectGiftItem!!, giftCount)) {
                    return
                }
                checkCoinEnough(selectGiftItem!!, giftCount) {
                    viewModel.sendPrivateGift(selectGiftItem!!, giftCount, sendToUserId, enterType.toString(), pickId)
                    requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.show()
                    requireView().findViewById<TextView>(R.id.text_send_gift)?.visibility = View.INVISIBLE
                }
            }
        } else if(!showBackpackData) {
            // In backpack mode with nothing selected, the tap does nothing.
            PromptUtils.showToastResource(R.string.pls_choose_gift)
        }
    }

    /**
     * Replaces selectGiftItem with the object that has the same id in the new data, so later sends
     * use current fields. If no id matches, the old object stays. If several match, the last one
     * wins.
     */
    private fun refreshSelectItem(pageList: MutableList<PPGiftPacketDialogPagerItem>) {
        selectGiftItem?.run {
            for(pager in pageList) {
                for(it in pager.list) {
                    if(it.id == this.id) {
                        this@PPGiftPacketDialog.selectGiftItem = it
                    }
                }
            }
        }
    }

    /**
     * The background is made 376dp tall to make room for the 58dp header, which addView at index 0
     * places above the rest of ll_gift_packet_root.
     */
    private fun initGroupUserSelectView(view: View) {
        val bgGiftRoot = requireView().findViewById<RoundedImageView>(R.id.bg_gift_root)
        val bgLayoutParams = bgGiftRoot.layoutParams
        bgLayoutParams?.height = DisplayUtils.dpToPx(376)
        bgGiftRoot.layoutParams = bgLayoutParams

        groupSelectUserHeadView = PPGroupSelectUserHeadView(view.context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(58))
            // Opens the member picker with the ids chosen now as JSON, using request code 1001.
            setOnClickListener {
                val activity = this@PPGiftPacketDialog.activity ?:return@setOnClickListener
                val ids = JSONUtils.toJson(groupSelectUserHeadView?.getUserIdList())
                PPFamilyMemberActivity.start(activity, groupId, true, false, false, false, false, "", ids, 1001)
            }
        }

        // 缓存选择的头像
        val key = "GIFT_GROUP_SELECT_USER_${UserUtils.getUserId()}_${groupId}"
        val value = Preferences.getString(key, "")
        LogUtils.logInfo(TAG, "get key:$key, value:$value")
        if(!value.isNullOrEmpty()) {
            groupSelectUserHeadView?.setUserData(value)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_gift_packet_root)
            .addView(groupSelectUserHeadView, 0)
    }

    private fun initGroupVoiceSeatView(view: View) {
        val bgGiftRoot = requireView().findViewById<RoundedImageView>(R.id.bg_gift_root)
        val bgLayoutParams = bgGiftRoot.layoutParams
        bgLayoutParams?.height = DisplayUtils.dpToPx(376)
        bgGiftRoot.layoutParams = bgLayoutParams

        groupVoiceSeatHeadView = PPGroupVoiceSeatHeadView(view.context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(58))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_gift_packet_root)
            .addView(groupVoiceSeatHeadView, 0)
    }

    private fun initGroupUserHeadView(view: View) {
        headView = PPGroupUserInfoHeadView(view.context).apply {
            setTargetFamilyId(groupId)
            setResultListener(object : PPGroupUserInfoHeadResultListener {
                override fun clickUserAt(userData: PersonInfoData) {
                    // A member without an id is ignored. Otherwise the member is mentioned in the
                    // chat and the dialog closes.
                    if (userData.id != null) {
                        PPRongMentionManager.getInstance().mentionMember(
                            UserInfo(
                                userData.id.toString(),
                                userData.nickname ?: "",
                                Uri.parse(userData.pic ?: "")
                            ), 0
                        )
                        dismiss()
                    }
                }

                // Returns true only when sendToUserId is in the view model's family member list. A
                // null or empty list gives false.
                override fun checkMuteState(): Boolean {
                    val list = viewModel.getMuteListLiveData().value
                    if(list.isNullOrEmpty()) {
                        return false
                    }
                    for(it in list) {
                        if(it.id == sendToUserId) {
                            return true
                        }
                    }
                    return false
                }

                override fun mute(chatMute: Boolean) {
                    if(chatMute) {
                        viewModel.chatMute(groupId, sendToUserId)
                    } else {
                        viewModel.removeMute(groupId, sendToUserId)
                    }
                }

                override fun kickUser() {
                    viewModel.kickOutFamily(groupId, sendToUserId)
                }

                override fun revokeReport(nickname: String, userId: Long?) {
                    showRevokeReportDialog(nickname, userId)
                }
            })
            // The 180dp header is placed first in the gift packet column.
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(180))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_gift_packet_root)
            .addView(headView, 0)

        // Both requests fill the header later through the view model's LiveData. Person info is
        // delivered to updatePersonInfoView.
        viewModel.requestFamilyMuteList(groupId)
        viewModel.requestPersonInfo(sendToUserId.toLong())
    }

    private fun showRevokeReportDialog(nickname: String, userId: Long?) {
        // The user id and encoded nickname are added to the end of PPConstant.REPORT_CANCEL_URL as
        // the targetId and targetName query values.
        val url = PPConstant.REPORT_CANCEL_URL + "targetId=" + userId + "&targetName=" + Uri.encode(nickname)
        CommonWebActivity.launch(requireActivity(), url, H5Type.DEFAULT)
        revokeClickFlag = true
    }

    /**
     * Returns false, and shows the unlock dialog, for a privileged gift that is not unlocked.
     * Without a context the dialog is skipped but false is still returned. When the level fields
     * are null, "LEVEL_1" and its default description are used.
     */
    private fun checkNobilityGift(selectItem: PPGiftItem): Boolean {
        if (selectItem.no_bility_privilege && !selectItem.no_bility_unlock) {
            var level = "LEVEL_1"
            var levelDesc = "子爵"
            if (selectItem.no_bility_unlock_level != null) {
                level = selectItem.no_bility_unlock_level!!
            }
            if (selectItem.no_bility_unlock_level_desc != null) {
                levelDesc = selectItem.no_bility_unlock_level_desc!!
            }

            val ctx = context
            if (ctx != null) {
                PPNobilityGiftUnlockDialog(ctx, level, levelDesc,
                    object : PPNobilityGiftUnlockDialog.OnBuyNobilityBtClickListener {
                        override fun onBuyNobilityBtClick() {
                            // Choosing to buy nobility closes this gift dialog.
                            dismiss()
                        }
                    }).show()
            }
            return false
        }
        return true
    }

    /**
     * The window settings are applied on every resume. The backpack guide is built here once, and
     * person info is fetched again after a report revoke.
     */
    override fun onResume() {
        super.onResume()

        setWindowAttr()

        initBackpackMask()

        if (enterType == 200 && revokeClickFlag) {
            revokeClickFlag = false
            viewModel.requestPersonInfo(sendToUserId.toLong())
        }
    }

    /**
     * The callback is removed before super.onDestroyView while requireView() still returns the
     * view. The lazy display views are hidden and detached from the head container.
     */
    override fun onDestroyView() {
        requireView().findViewById<ViewPager2>(R.id.pager_gift_list)?.unregisterOnPageChangeCallback(
            pagerCallback
        )
        starWeekGiftDisplay.hide()
        ppLuckyGiftDescView.detach()
        super.onDestroyView()
    }

    /**
     * The gift cell ids registered here must be in the same order as pagerChildIds, because a
     * click is mapped to a giftList index by that order.
     */
    private fun initPager() {
        requireView().findViewById<ViewPager2>(R.id.pager_gift_list)?.run {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
            registerOnPageChangeCallback(pagerCallback)
        }

        pagerAdapter.addChildClickViewIds(
            R.id.gift_item_11,
            R.id.gift_item_12,
            R.id.gift_item_13,
            R.id.gift_item_14,
            R.id.gift_item_21,
            R.id.gift_item_22,
            R.id.gift_item_23,
            R.id.gift_item_24,
        )

        pagerAdapter.setOnItemChildClickListener { _, view, position ->
            twoGuide?.run {
                if(this.a()) {
                    this.b()
                }
                twoGuide = null
            }
            // gift_item_11..14 map to 0..3 and gift_item_21..24 map to 4..7. For example, a click
            // on gift_item_22 gives 5 and selects giftList[5] of the clicked page.
            val index = pagerChildIds.indexOf(view.id)
            if(index < 0) {
                return@setOnItemChildClickListener
            }
            val data = pagerAdapter.getItem(position) as PPGiftPacketDialogPagerItem
            val item = data.list[index]
            mSelectPagerPosition = position
            selectGiftItem = item
            pagerAdapter.setSelectedGift(item)
            checkShowHeadDisplay(item)
            checkTrueLoveValueHint(item)
            LogUtils.logDebug(TAGA, "click gift item ->$item")
        }

        // Two pages are the same item when categoryId and categoryPagePosition both match. Their
        // contents are the same when the items are equal with ==.
        pagerAdapter.setDiffCallback(object : DiffUtil.ItemCallback<PPGiftPacketDialogPagerItem>() {
            override fun areItemsTheSame(
                oldItem: PPGiftPacketDialogPagerItem,
                newItem: PPGiftPacketDialogPagerItem
            ): Boolean {
                return oldItem.categoryId == newItem.categoryId &&
                        oldItem.categoryPagePosition == newItem.categoryPagePosition
            }

            override fun areContentsTheSame(
                oldItem: PPGiftPacketDialogPagerItem,
                newItem: PPGiftPacketDialogPagerItem
            ): Boolean {
                return oldItem == newItem
            }
        })
    }

    private fun initTabView() {
        requireView().findViewById<RecyclerView>(R.id.tab_gift_category)?.run {
            layoutManager = LinearLayoutManager(this@PPGiftPacketDialog.context, RecyclerView.HORIZONTAL, false)
            adapter = categoryAdapter
        }

        // A tab tap while the backpack is showing first leaves backpack mode and reloads the
        // normal pages. tabSelectedUpdate then scrolls within that list.
        categoryAdapter.setOnItemClickListener { _, _, position ->
            if(showBackpackData) {
                updatePackTitleSelect(false)
                val data = PPGiftManager.getInstance().packetData.value
                setPagerData(data?.pagerList?.toMutableList() ?: mutableListOf())
            }
            tabSelectedUpdate(position)
        }
    }

    /**
     * The window fills the screen with a transparent background and no dim. Taps outside the
     * content therefore land on rl_root, which closes the dialog.
     */
    private fun setWindowAttr() {
        dialog?.run {
            window?.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(com.faceunity.R.style.AnimationDialog)
                setDimAmount(0f)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Shows the cached coin count first and can then refresh it from the server. On success it
     * calls itself with false, so only one request is made. On failure the cached value stays.
     */
    private fun initCoin(needRefresh: Boolean) {
        val user = UserUtils.getUserInfoResult()
        if (user != null) {
            val coinCount = user.data!!.finance?.coinCount ?: 0L
            val strBuilder = StringBuilder()
            // Large balances are capped. For example, 12000000000 is shown as "9999999999+".
            if (coinCount > 9999999999L) {
                strBuilder.append(9999999999L)
                strBuilder.append("+")
            } else {
                strBuilder.append(coinCount)
            }
            requireView().findViewById<TextView>(R.id.text_coin)?.text = strBuilder.toString()
        } else {
            requireView().findViewById<TextView>(R.id.text_coin)?.text = "0"
        }
        if (needRefresh) {
            UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken())
                .requestWithToken(UserUtils.getAccessToken(), object : RequestCallback<UserInfoResult> {
                    override fun onRequestSuccess(result: UserInfoResult) {
                        Cache.setUserInfo(result)
                        // The panel may be closed before the reply arrives.
                        if (view != null) initCoin(false)
                    }

                    override fun onRequestFailure(result: UserInfoResult) {}
                })
        }
    }

    /**
     * Runs at most once for each showBackpackMaskGuide call. post waits until the title view is
     * laid out before the guide is attached to it.
     */
    private fun initBackpackMask() {
        if(!showBackpackMaskGuide) {
            return
        }
        showBackpackMaskGuide = false

        requireView().findViewById<TextView>(R.id.text_packet_title).post {
            oneGuide = GuideBuilder()
                .a(requireView().findViewById<TextView>(R.id.text_packet_title))
                .a(180)
                .a(false)
                .d(true)
                .c(20)
                .i(20)
                .k(20)
                .j(0)
                .l(0)
                .a(BackpackGuideOneComponent())
                .a()

            oneGuide?.a(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_root))
        }
    }

    /**
     * Positions outside the adapter data are ignored. Only the normal view updates the category
     * tab from the page's categoryId. The indicator shows the page's position inside its category,
     * not inside the whole pager.
     */
    private fun pageSelectedUpdate(position: Int) {
        try {
            if (position < 0 || position >= pagerAdapter.data.size) {
                return
            }
            val pagerItem = pagerAdapter.getItem(position) as PPGiftPacketDialogPagerItem
            if (!showBackpackData) {
                categoryAdapter.selectCategoryById(pagerItem.categoryId)
            }
            notifyIndicatorView(
                pagerItem.categoryPagePosition,
                pagerItem.categoryPageSize
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * findPositionAndItem gives the pager index and the page item for a category. When it returns
     * null the tab is still selected, but the pager and indicator stay where they are.
     */
    private fun tabSelectedUpdate(position: Int) {
        categoryAdapter.selectPosition(position)
        val categoryId = (categoryAdapter.getItem(position) as PPGiftPacketCategoryItem).categoryId
        val findPositionItemPair = pagerAdapter.findPagerPositionAndItem(categoryId) ?: return
        requireView().findViewById<ViewPager2>(R.id.pager_gift_list)
            ?.setCurrentItem(findPositionItemPair.first, true)
        notifyIndicatorView(
            findPositionItemPair.second.categoryPagePosition,
            findPositionItemPair.second.categoryPageSize
        )
    }

    /**
     * The options are rebuilt only when the page count changes. For example, going from a 3-page
     * category to another 3-page category only moves the selected dot.
     */
    private fun notifyIndicatorView(pagePosition: Int, pageSize: Int) {
        requireView().findViewById<IndicatorView>(R.id.indicator_pager_gift)?.run {
            if(pageSize != this.pageSize) {
                val options = IndicatorOptions().apply {
                    this.f(DisplayUtils.dpToPx(8).toFloat())
                    this.b(DisplayUtils.dpToPx(2).toFloat())
                    this.a(Color.parseColor("#33FFFFFF"), Color.WHITE)
                    this.b(4)
                    this.a(DisplayUtils.dpToPx(4).toFloat())
                    this.d(pageSize)
                }
                setIndicatorOptions(options)
                a()
            }
            onPageSelected(pagePosition)
        }
    }

    /**
     * Also sets the backpack mode flag, so every caller that changes the title style also changes
     * which data paths are active.
     */
    private fun updatePackTitleSelect(select: Boolean) {
        this.showBackpackData = select
        requireView().findViewById<TextView>(R.id.text_packet_title)?.run {
            if(select) {
                setTextColor(Color.parseColor("#333333"))
                textSize = 16f
                paint.isFakeBoldText = true
            } else {
                setTextColor(Color.parseColor("#80333333"))
                textSize = 14f
                paint.isFakeBoldText = false
            }
        }
    }

    /**
     * Always returns to page 0 without animation before the list is replaced. In backpack mode the
     * selection is cleared.
     */
    private fun setPagerData(list: MutableList<PPGiftPacketDialogPagerItem>) {
        requireView().findViewById<ViewPager2>(R.id.pager_gift_list)?.setCurrentItem(0, false)
        pagerAdapter.setNewInstance(list)
        if(showBackpackData) {
            pagerAdapter.setSelectedGift(null)
            selectGiftItem = null
            mSelectPagerPosition = 0
        } else {
            // A selected gift whose localGiftType is 0 is kept and re-linked by id. Otherwise the
            // first gift on the first page is selected. With an empty list nothing changes.
            val isEditState = selectGiftItem != null && selectGiftItem?.localGiftType != null && selectGiftItem?.localGiftType == 0
            if (isEditState) {
                updateSelectGiftItemData(list)
                pagerAdapter.setSelectedGift(selectGiftItem)
                checkShowHeadDisplay(selectGiftItem)
                checkTrueLoveValueHint(selectGiftItem)
            }
            else if(list.size > 0) {
                if(list[0].list.isNotEmpty()) {
                    val item = list[0].list[0]
                    selectGiftItem = item
                    mSelectPagerPosition = 0
                    pagerAdapter.setSelectedGift(item)
                    checkShowHeadDisplay(item)
                    checkTrueLoveValueHint(item)
                }
            }
        }
    }

    /**
     * Searches only the page at mSelectPagerPosition, which must be a valid index in the new list.
     * When no id matches, the old object is kept.
     */
    private fun updateSelectGiftItemData(pageDataList: MutableList<PPGiftPacketDialogPagerItem>) {
        if(pageDataList.isEmpty()) {
            return
        }

        for(item in pageDataList[mSelectPagerPosition].list) {
            if(item.id == selectGiftItem?.id) {
                selectGiftItem = item
                return
            }
        }
    }

    /**
     * For enterType 200 and 201, a lucky gift attaches its description, fixes the count at "1" and
     * disables the count picker. Any other gift detaches the description and turns the picker back
     * on. Other enterTypes show the star week display only when the gift's extra has a value.
     */
    private fun checkShowHeadDisplay(data: PPGiftItem?) {
        if(enterType == 200 || enterType == 201 ) {
            if(data?.lucky == true) {
                ppLuckyGiftDescView.attachTo(requireView().findViewById<FrameLayout>(R.id.fl_gift_head_container))
                requireView().findViewById<TextView>(R.id.text_gift_count)?.text = "1"
                requireView().findViewById<TextView>(R.id.text_gift_count)?.visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.image_arrow)?.visibility = View.INVISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_select_count)?.run {
                    this.background = ColorDrawable(Color.TRANSPARENT)
                    this.isEnabled = false
                }
            } else{
                ppLuckyGiftDescView.detach()
                requireView().findViewById<TextView>(R.id.text_gift_count)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.image_arrow)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_select_count)?.run {
                    this.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_dialog_gift_packet_pp_recharge)
                    this.isEnabled = true
                }
            }
        } else {
            val display = data?.extra
            if (display != null && display.hasValue()) {
                starWeekGiftDisplay.show(requireView().findViewById<FrameLayout>(R.id.fl_gift_head_container), display)
            }
            else {
                starWeekGiftDisplay.hide()
            }
        }
    }

    /**
     * The hint is shown only when true_love_val is above 0, and the value is inserted in a
     * highlight colour. A null gift or a null value hides it.
     */
    private fun checkTrueLoveValueHint(data: PPGiftItem?) {
        val trueLoveVal = data?.true_love_val ?: 0
        if(trueLoveVal > 0) {
            requireView().findViewById<TextView>(R.id.tv_true_love_values_hint)?.visibility = View.VISIBLE
            val builder = SpannableStringBuilder().append("若你们合住真爱小屋，那么送礼后对方可得")
                .append(colorText(trueLoveVal.toString(), "#FFDE33"))
                .append("真爱值")
            requireView().findViewById<TextView>(R.id.tv_true_love_values_hint)?.text = builder
        } else {
            requireView().findViewById<TextView>(R.id.tv_true_love_values_hint)?.visibility = View.GONE
        }
    }

    /**
     * The count text is the only place the count is stored. A missing view gives 1, and text that
     * cannot be read as a number also gives 1, for example "" throws and returns 1.
     */
    private fun getGiftCount(): Long {
        return try {
            requireView().findViewById<TextView>(R.id.text_gift_count)?.text?.toString()?.toLong() ?: 1L
        } catch (e: Exception) {
            e.printStackTrace()
            1L
        }
    }

    /**
     * A new array is built on each read. Its order must match the ids registered in initPager.
     */
    private val pagerChildIds: Array<Int>
        get() {
            return arrayOf(
                R.id.gift_item_11, R.id.gift_item_12, R.id.gift_item_13, R.id.gift_item_14,
                R.id.gift_item_21, R.id.gift_item_22, R.id.gift_item_23, R.id.gift_item_24
            )
        }

    private fun updatePersonInfoView(data: PersonInfoData) {
        headView?.setUserInfo(data)
    }

    /**
     * Code 0 means success and -2 means not enough coins. The max-gift code sends the second value
     * as a Long on the event bus. Any other code shows the second value as a toast and hides the
     * batter view. checkCoinEnough also calls this directly with negative local results.
     */
    private fun handleSendGiftEvent(event: Pair<Int, String?>) {
        when (event.first) {
            0 -> {
                // save cache group select user data
                if(enterType == 201) {
                    val key = "GIFT_GROUP_SELECT_USER_${UserUtils.getUserId()}_${groupId}"
                    val value = groupSelectUserHeadView?.getUserListJsonString() ?: ""
                    Preferences.edit().putString(key, value).apply()
                    LogUtils.logInfo(TAG, "put key:$key, value:$value")
                }

                // With no selection after a success there is nothing to report, so the dialog
                // simply closes.
                val gift = selectGiftItem
                if(gift == null) {
                    dismissAllowingStateLoss()
                    return
                }
                val giftCopy = gift.copy(number = getGiftCount())
                actionResultListener?.invoke(giftCopy)
                // A null price counts as 0. Gifts priced at 10000 or more close the dialog. A
                // cheaper gift, such as 9999, keeps it open and refreshes the backpack or the coin
                // count, depending on the mode.
                if(gift.price ?: 0 >= 10000) {
                    dismissAllowingStateLoss()
                } else {
                    if(showBackpackData) {
                        PPGiftManager.getInstance().refreshGiftPackData(enterType)
                    } else {
                        initCoin(true)
                    }
                }
            }
            -2 -> {
                PromptUtils.showToast("余额不足，请及时充值")
                requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.hide()
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1))
            }
            ResultCode.ERROR_CODE_MAX_GIFT.code -> {
                LiveEventBus.get(ResultCode.ERROR_CODE_MAX_GIFT.name, Long::class.java).post(event.second?.toLong())
            }
            else -> {
                PromptUtils.showToast(event.second)
                requireView().findViewById<GiftBatterView>(R.id.view_gift_batter)?.hide()
            }
        }
    }

    /**
     * Must be called before the dialog's onResume, since the flag is read there and then cleared.
     */
    fun showBackpackMaskGuide() {
        showBackpackMaskGuide = true
    }

    /**
     * The same instance is registered in initPager and unregistered in onDestroyView.
     */
    private val pagerCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            pageSelectedUpdate(position)
        }
    }

    /**
     * Built on the first tap on the count. The chosen count is written into text_gift_count, where
     * getGiftCount reads it.
     */
    private val mPop: PPGiftPacketCountSelectPop by lazy {
        val singleGiftCountSelectPop = PPGiftPacketCountSelectPop(requireContext())
        singleGiftCountSelectPop.onGiftCountSelectListener = (object :
            RoomMultipleGiftCountPop.OnGiftCountSelectListener {
            override fun onGiftCountSelect(giftCount: Long) {
                requireView().findViewById<TextView>(R.id.text_gift_count)?.text = giftCount.toString()
            }
        })
        return@lazy singleGiftCountSelectPop
    }

    /**
     * Shown at most once, because the preference flag is saved as soon as the dialog appears,
     * whether or not the user confirms. It applies only to gifts whose localGiftType is 0 with a
     * price times count of at least 50000. For example, 1000 × 50 = 50000 shows it. A true result
     * tells the caller to stop.
     */
    private fun checkLargeTips(selectItem: PPGiftItem, giftCount: Long): Boolean {
        if(Preferences.getBoolean("SHOW_LARGE_GIFT_TIPS", false)) {
            return false
        }

        val isMinGift = selectItem.localGiftType == 0
        if(!isMinGift) {
            return false
        }

        val isLargeCost = (selectItem.price ?: 0) * giftCount >= 50000
        if(!isLargeCost) {
            return false
        }

        val builder = PPTipDialog.DialogStepBuilder.create().createContextSteps(context)
            .createTitleSteps("平台提醒您理性消费")
            .createContentSteps("聊天需谨慎，消费请理性，共创健康和谐的环境")
            .withCancelable(true)
            .setConfirmListener {
                viewModel.sendPrivateGift(selectItem, giftCount, sendToUserId, enterType.toString(), pickId)
            }
            .build()

        builder.show()
        Preferences.edit().putBoolean("SHOW_LARGE_GIFT_TIPS", true).apply()
        return true
    }

    /**
     * A negative first value from checkCoin is handled as a failed send, for example -2 opens the
     * pay dialog. Any other value runs the callback that sends.
     */
    private fun checkCoinEnough(selectGiftItem: PPGiftItem, giftCount: Long, callback: () -> Unit) {
        val event = viewModel.checkGiftBalance(selectGiftItem, giftCount)
        if(event.first < 0) {
            handleSendGiftEvent(event)
        } else {
            callback.invoke()
        }
    }
}
