/*
 * Builds the personal "mine" screen from PPMineViewModel data. onInitFastData styles the static
 * views, wires the click handlers and starts the load. onInitLazyData subscribes to the view
 * model's LiveData, so each emission redraws the profile header, welfare badge, visitor strip and
 * divide-coin text. Many click handlers read the latest cached PersonInfoData through
 * viewModel.personInfo.value, so they do nothing or fall back to defaults until the first
 * load arrives. UserUtils.getSex() and UserUtils.isFemale() choose which of two variants the
 * shared views show and which pages the shared buttons open.
 */
package com.elvedor.android.fragment

import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels

import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.KeFuUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPAuthActivity
import com.elvedor.android.activity.PhotoActivity
import com.elvedor.android.activity.VisitorListActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.isManager
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.InviteGuideDialog
import com.elvedor.android.dialog.PPLookVisitorHistoryDialog
import com.elvedor.android.manager.PPFloatManager
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.PPMineViewModel

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Fragment on LocalFragment whose content view comes from getLayoutId; every helper calls
 * requireView(), so none may run before the view exists or after it is destroyed.
 */
@NBSInstrumented
class PPNewMineFragment : LocalFragment() {

    /**
     * Scoped to this fragment by viewModels(), so observers and click handlers share one instance
     * that outlives configuration changes.
     */
    private val viewModel: PPMineViewModel by viewModels()

    /**
     * Runs once from onInitFastData; both branches of each check set visibility explicitly, so the
     * result does not depend on the layout's defaults.
     */
    private fun initView(){
        initVipView()
        // The share entry is hidden whenever ReviewModeManager limits "share_entry_check_visible";
        // showInviteGuideDialog checks a different key.
        if (ReviewModeManager.getInstance().isFuncLimited("share_entry_check_visible")){
            requireView().findViewById<LinearLayout>(R.id.ll_feature_share).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_feature_share).visibility = View.VISIBLE
        }
        // Exactly one of the pretty-star and carve-up entries stays visible, chosen by isFemale().
        if (UserUtils.isFemale()){
            requireView().findViewById<LinearLayout>(R.id.ll_feature_pretty).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_feature_carve_up).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_feature_pretty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_feature_carve_up).visibility = View.VISIBLE
        }
    }

    /**
     * Returns early when getSex() is 0 and keeps the layout's banner styling; any other value
     * restyles the nobility banner and hides the VIP tag icon.
     */
    private fun initVipView(){
        if (UserUtils.getSex() == 0) return
        requireView().findViewById<LinearLayout>(R.id.ll_nobility).setBackgroundResource(R.drawable.bg_mine_user_vip)
        requireView().findViewById<ImageView>(R.id.image_vip_tag).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.text_vip_desc).setTextColor(Color.parseColor("#453E3E"))
        requireView().findViewById<TextView>(R.id.text_vip_open).setBackgroundResource(R.drawable.bg_vip_open_mine)
        requireView().findViewById<TextView>(R.id.text_vip_open).setTextColor(Color.parseColor("#FDF6F6"))
    }

    /**
     * Called from onInitLazyData; tying every observer to viewLifecycleOwner removes it when the
     * view is destroyed, so callbacks never reach a dead view.
     */
    private fun initObserver(){
        viewModel.personInfo.observe(viewLifecycleOwner){
            userInfoBindView(it)
        }
        viewModel.infoFull.observe(viewLifecycleOwner){
           // The red-packet entry is shown only while getInfoFull emits true.
           requireView().findViewById<ImageView>(R.id.image_red_packet).visibility = if (it) View.VISIBLE else  View.GONE
        }
        viewModel.tabListUser.observe(viewLifecycleOwner){
            setVisitorData(it)
        }
        viewModel.divideCoin.observe(viewLifecycleOwner){
            // A null show_pool leaves the previous text in place; for example, 500 renders as
            // "签到瓜分500柠檬".
            val showPool = it.show_pool
            if (showPool != null) {
                requireView().findViewById<TextView>(R.id.text_lemon_content).text = String.format("签到瓜分%d柠檬", showPool)
            }
        }
    }

    /**
     * Registers the click handlers once from onInitFastData; handlers that need profile data read
     * the view model's current value at click time, not at registration.
     */
    private fun initListener(){
        requireView().findViewById<FrameLayout>(R.id.fl_avatar).setOnClickListener {
            toPersonalPage()
        }
        requireView().findViewById<TextView>(R.id.tev_name).setOnClickListener {
            toPersonalPage()
        }
        requireView().findViewById<TextView>(R.id.tev_id).setOnClickListener {
            toPersonalPage()
        }
        requireView().findViewById<ImageView>(R.id.image_red_packet).setOnClickListener {
            // Because the test is == true, a missing profile or a null risk_user counts as not
            // risky and opens the welfare page.
            if (viewModel.personInfo.value?.risk_user == true){
                PromptUtils.showToast("福利中心暂未开放")
            }else{
                CommonWebActivity.launch(context, PPConstant.WELFARE_URL)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.tev_info).setOnClickListener {
            startActivity(Intent(activity, EditUserInfoActivity::class.java))
            SensorsAutoTrackUtils.getInstance().trackElementId("Af003b001")
        }
        requireView().findViewById<TextView>(R.id.text_vip_open).setOnClickListener {
            // For any sex other than 0, this opens the VIP page with H5Type.PP_LOVE_HOUSE; for 0,
            // the click is ignored until profile data exists.
            if (UserUtils.getSex() != 0){
                val ad = PPConstant.VIP_URL
                CommonWebActivity.launch(requireContext(),ad,H5Type.PP_LOVE_HOUSE)
            }else{
                val value = viewModel.personInfo.value ?: return@setOnClickListener
                // The noble page gets "?type=<no_bility>" only when no_bility is non-null; if it
                // is null, the bare NOBLE_URL opens.
                CommonWebActivity.launch(requireContext(),
                    PPConstant.NOBLE_URL+(if (value.no_bility==null) "" else "?type=${value.no_bility}"))
            }
        }
        requireView().findViewById<ImageView>(R.id.image_feature_recharge).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af003b003")
            PPUIManager.openPay(context)
        }
        requireView().findViewById<ImageView>(R.id.image_feature_income).setOnClickListener {
            CommonWebActivity.launch(context, PPConstant.INCOME_URL)
        }
        // userInfoBindView sets this entry's icon and label from isFemale(), but this click
        // branches on getSex(); for a non-zero sex it repeats the red-packet risk check.
        requireView().findViewById<ImageView>(R.id.image_feature_three).setOnClickListener {
            if (UserUtils.getSex() != 0){
                if (viewModel.personInfo.value?.risk_user == true){
                    PromptUtils.showToast("福利中心暂未开放")
                }else{
                    CommonWebActivity.launch(context, PPConstant.WELFARE_URL)
                }
            }else{
                CommonWebActivity.launch(context, PPConstant.GODDESS_DETAIL_URL.plus("?type=CHARM"))
            }
        }
        // For sex 0, a family_id above 0 opens that RongIM group conversation using the id as the
        // target string. A family_id of 0 or below instead posts ISSUE_SWITCH_MAIN_TAB with 2. For
        // other sexes, it opens the same noble URL as text_vip_open.
        requireView().findViewById<ImageView>(R.id.image_feature_family).setOnClickListener {
            if (UserUtils.getSex() == 0){
                val value = viewModel.personInfo.value ?: return@setOnClickListener
                val family_id = value.family_id
                if (family_id>0){
                    RongIM.getInstance().startConversation(it.context,Conversation.ConversationType.GROUP,family_id.toString(),"")
                }else{
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB,2)
                }
            }else{
                val value = viewModel.personInfo.value ?: return@setOnClickListener
                CommonWebActivity.launch(requireContext(),
                    PPConstant.NOBLE_URL+(if (value.no_bility==null) "" else "?type=${value.no_bility}"))
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_share).setOnClickListener {
            CommonWebActivity.launch(requireContext(),PPConstant.SHARE_AWARD_URL)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_love_house).setOnClickListener {
            PPUIManager.startLoveHouseActivity(requireContext(), PPConstant.PP_MY_LOVE_HOUSE_HOME)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_love_record).setOnClickListener {
            PPUIManager.startLoveHouseActivity(requireContext(), PPConstant.PP_MY_LOVE_RECORD)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_watch_me).setOnClickListener {
            // This condition matches bShouReal in setVisitorData, so users who see unblurred
            // visitor avatars also get the full visitor list; everyone else gets the history
            // dialog. Keep the two in step.
            if (UserUtils.isHighNobility() || isPeiPei() || UserUtils.isForceLogout()){
                VisitorListActivity.start(context,100)
            }else{
                PPLookVisitorHistoryDialog(context).show()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_dress).setOnClickListener {
            CommonWebActivity.launch(requireContext(), PPConstant.ATTIRE_URL)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_photo).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af003b005")
            val intent = Intent(activity, PhotoActivity::class.java)
            // Passes the signed-in user's own id, so the photo page opens on the user's own
            // photos.
            intent.putExtra("EXTRA_USER_ID",UserUtils.getUserId())
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_auth).setOnClickListener {
            startActivity(Intent(activity,PPAuthActivity::class.java))
            SensorsAutoTrackUtils.getInstance().trackElementId("Af003b013")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_kefu).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af003b006")
            // Code 5 makes startHelp pick CUSTOMER_SERVICE_CHAT_ID_2021 once the first
            // permission-request call has happened.
            startHelp(5)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_setting).setOnClickListener {
            startActivity(Intent(it.context,SettingsActivity::class.java))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_pretty).setOnClickListener {
            // A missing profile or a null charm_level becomes "" and is rejected; only levels
            // other than "", FRESHMAN and GOOD_BEAUTIFUL open the pretty-star page.
            val s = viewModel.personInfo.value?.charm_level ?: ""
            if (s.isEmpty() || "FRESHMAN" == s || "GOOD_BEAUTIFUL" == s){
                PromptUtils.showToast("请提升您的魅力等级，新秀、天后、女神才可以申请颜值之星")
            }else{
                CommonWebActivity.launch(context,PPConstant.PRETTY_STAR_URL)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_feature_carve_up).setOnClickListener {
            CommonWebActivity.launch(context, PPConstant.SHARE_COINS_URL)
        }
    }

    /**
     * Runs on every PersonInfoData emission; each branch sets the text and images it owns, so a
     * later emission overwrites the earlier state.
     */
    private fun userInfoBindView(info:PersonInfoData){
        requireView().findViewById<TextView>(R.id.tev_name)?.let {
            it.text = info.nickname
        }
        requireView().findViewById<TextView>(R.id.tev_id)?.let {
            // A null mm_no prints as "ID： 0".
            it.text = String.format("ID： %d", info.mm_no ?: 0)
        }
        GlideApp.with(requireContext())
            .load(ImageUtils.withSmallThumbnail(info.pic))
            .placeholder(R.drawable.default_img)
            .dontAnimate()
            .into(requireView().findViewById<RoundedImageView>(R.id.img_avatar))
        // Visibility and loading both depend on avatar_frame; when it becomes null, the view is
        // hidden but keeps whatever image it last loaded.
        requireView().findViewById<RoundedImageView>(R.id.image_avatar_frame)
            .visibility = if (info.avatar_frame != null) View.VISIBLE else View.GONE
        if (info.avatar_frame != null) {
            GlideApp.with(requireContext())
                .load(ImageUtils.withSmallThumbnail(info.avatar_frame))
                .placeholder(com.faceunity.R.drawable.transparent)
                .dontAnimate()
                .into(requireView().findViewById<RoundedImageView>(R.id.image_avatar_frame))
        }
        if (UserUtils.isFemale()){
            // A null no_bility is mapped to "", which matches no level and falls into the "开通贵族"
            // case. Each known level sets its own icon and a privilege count: 5, 10 or 13. For
            // LEVEL_2, for example, the text reads "尊贵的<desc>贵族，正在享受10项特权".
            when (info.no_bility ?: ""){
                NobilityLevel.LEVEL_1.level -> {
                    requireView().findViewById<ImageView>(R.id.image_vip_tag).setImageResource(R.drawable.pp_icon_nobility1)
                    requireView().findViewById<TextView>(R.id.text_vip_desc).text = String.format("尊贵的%s贵族，正在享受%d项特权",NobilityLevel.LEVEL_1.levelDesc,5)
                    requireView().findViewById<TextView>(R.id.text_vip_open).text = "续费贵族"
                }
                NobilityLevel.LEVEL_2.level -> {
                    requireView().findViewById<ImageView>(R.id.image_vip_tag).setImageResource(R.drawable.pp_icon_nobility2)
                    requireView().findViewById<TextView>(R.id.text_vip_desc).text = String.format("尊贵的%s贵族，正在享受%d项特权",NobilityLevel.LEVEL_2.levelDesc,10)
                    requireView().findViewById<TextView>(R.id.text_vip_open).text = "续费贵族"
                }
                NobilityLevel.LEVEL_3.level -> {
                    requireView().findViewById<ImageView>(R.id.image_vip_tag).setImageResource(R.drawable.pp_icon_nobility3)
                    requireView().findViewById<TextView>(R.id.text_vip_desc).text = String.format("尊贵的%s贵族，正在享受%d项特权",NobilityLevel.LEVEL_3.levelDesc,13)
                    requireView().findViewById<TextView>(R.id.text_vip_open).text = "续费贵族"
                }
                else->{
                    requireView().findViewById<ImageView>(R.id.image_vip_tag).setImageResource(R.drawable.pp_icon_vip_mine)
                    requireView().findViewById<TextView>(R.id.text_vip_desc).text = "13项特权，免费领通话时长"
                    requireView().findViewById<TextView>(R.id.text_vip_open).text = "开通贵族"
                }
            }
            // For this branch, the shared third feature entry becomes the 丘比特 entry; the other
            // branch turns it into 赚柠檬.
            requireView().findViewById<ImageView>(R.id.image_feature_three).setImageResource(R.drawable.pp_icon_goddess_mine)
            requireView().findViewById<TextView>(R.id.text_feature_three).text = "丘比特"
            if (info.has_pretty){
                requireView().findViewById<TextView>(R.id.text_pretty_desc).text = "已开启专属流量推荐"
            }else{
                requireView().findViewById<TextView>(R.id.text_pretty_desc).text = "立即申请专属流量推荐"
            }
        }else{
            // The vip flag only switches the banner wording between the unlocked and the offer
            // versions; initVipView already set the styling.
            if (info.vip){
                requireView().findViewById<TextView>(R.id.text_vip_desc).text = "尊敬的VIP会员，您已解锁私聊五折、通话八折"
                requireView().findViewById<TextView>(R.id.text_vip_open).text = "查看特权"
            }else{
                requireView().findViewById<TextView>(R.id.text_vip_desc).text = "开通VIP会员，立即解锁私聊五折、通话八折"
                requireView().findViewById<TextView>(R.id.text_vip_open).text = "立即开通"
            }
            requireView().findViewById<ImageView>(R.id.image_feature_three).setImageResource(R.drawable.pp_icon_welfare_mine)
            requireView().findViewById<TextView>(R.id.text_feature_three).text = "赚柠檬"
            // The family entry's icon reflects the nobility level; a null or unknown level shows
            // the "none" image.
            when (info.no_bility ?: ""){
                NobilityLevel.LEVEL_1.level -> {
                    requireView().findViewById<ImageView>(R.id.image_feature_family).setImageResource(R.drawable.pp_img_mine_nobility_1)
                }
                NobilityLevel.LEVEL_2.level -> {
                    requireView().findViewById<ImageView>(R.id.image_feature_family).setImageResource(R.drawable.pp_img_mine_nobility_2)
                }
                NobilityLevel.LEVEL_3.level -> {
                    requireView().findViewById<ImageView>(R.id.image_feature_family).setImageResource(R.drawable.pp_img_mine_nobility_3)
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.image_feature_family).setImageResource(R.drawable.pp_img_mine_nobility_none)
                }
            }
        }
        // The auth hint hides only when both flags are exactly true; a null in either keeps it
        // visible.
        if (info.identity_auth == true && info.real_people_auth == true){
            requireView().findViewById<TextView>(R.id.text_feature_auth_desc).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.text_feature_auth_desc).visibility = View.VISIBLE
        }
        // A null receiving_orders counts as false. Every emission therefore either shows or
        // dismisses the float held by PPFloatManager, which lives outside this fragment's views.
        val receiving_orders = info.receiving_orders == true
        if (receiving_orders){
            // Skips showing the float while the fragment has no context.
            context?.let { PPFloatManager.showFloat(it) }
        }else{
            PPFloatManager.dismissFloat()
        }
    }

    /**
     * Rebuilds the visitor strip from scratch on each emission. Clearing the container first stops
     * repeated emissions from stacking rows. A null or empty list leaves the container empty and
     * also skips the unread badge.
     */
    private fun setVisitorData(data: PPDataTabListUserInfo){
        requireView().findViewById<FrameLayout>(R.id.fl_feature_watch_me).removeAllViews()
        if (data.getData()?.list.isNullOrEmpty()) return
        // Only these users see the visitors' avatars unblurred
        val bShouReal = UserUtils.isHighNobility() || isPeiPei() || UserUtils.isForceLogout()
        // One horizontal row holds every avatar at 28×28 auto-size units with 2 on each side; five
        // visitors take 5 × (28 + 4) = 160 units.
        val lineLayout = LinearLayout(context)
        lineLayout.orientation = LinearLayout.HORIZONTAL
        lineLayout.gravity = Gravity.CENTER_VERTICAL
        data.getData()?.list?.forEach {
            val imageView = RoundedImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.cornerRadius = DisplayUtils.toAutoSizePixelsFloat(15f)
            val lp = LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(28), DisplayUtils.toAutoSizePixels(28))
            lp.leftMargin = DisplayUtils.toAutoSizePixels(2)
            lp.rightMargin = DisplayUtils.toAutoSizePixels(2)
            lineLayout.addView(imageView,lp)
            // Privileged users get the small thumbnail with a placeholder. Others get the medium
            // thumbnail passed through BlurTransformation(25, 3), with bg_photo_empty as its
            // drawable.
            if (bShouReal){
                ImageUtils.loadWithPlaceholder(imageView,ImageUtils.withSmallThumbnail(it.pic),R.drawable.pp_list_pic_placeholder_8dp)
            }else{
                GlideApp.with(context)
                    .load(ImageUtils.withMediumThumbnail(it.pic))
                    .placeholder(R.drawable.bg_photo_empty)
                    .apply(RequestOptions().transform(BlurTransformation(25, 3)))
                    .into(imageView)
            }
        }
        // The row wraps its width, fills the container's height and sits 4 units from the right
        // edge.
        val fp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fp.rightMargin = DisplayUtils.toAutoSizePixels(4)
        requireView().findViewById<FrameLayout>(R.id.fl_feature_watch_me).addView(lineLayout,fp)
        // A null pending_read_num counts as 0, and no badge is drawn.
        val pendingReadNum = data.getData()?.pending_read_num ?: 0
        if (pendingReadNum > 0){
            val numView = TextView(context)
            numView.text = pendingReadNum.toString()
            numView.textSize = 8f
            numView.setTextColor(Color.WHITE)
            // The badge is a red pill with radius 10 and height 14. minWidth 14 keeps a single
            // digit no narrower than it is tall. Added after the row, it draws on top, pinned
            // right and 5 units down.
            val paint = PaintDrawable(Color.parseColor("#FF0B0B"))
            paint.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(10f))
            numView.background = paint
            numView.gravity = Gravity.CENTER
            numView.minWidth = DisplayUtils.toAutoSizePixels(14)
            numView.setPadding(DisplayUtils.toAutoSizePixels(4),0,DisplayUtils.toAutoSizePixels(4),0)
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.toAutoSizePixels(14))
            params.gravity = Gravity.RIGHT
            params.topMargin = DisplayUtils.toAutoSizePixels(5)
            requireView().findViewById<FrameLayout>(R.id.fl_feature_watch_me).addView(numView,params)
        }
    }

    /**
     * Per-instance flag, so it resets whenever the fragment is recreated. After each recreation,
     * the first logged-in tap only requests storage permissions, and the chat opens on a later
     * tap.
     */
    private var isFirstStartHelp = true

    // The first call requests permissions; later calls open the customer service chat
    private fun startHelp(code: Int) {
        // A logged-out user gets only a toast, and the flag is not consumed.
        if (UserUtils.isLoggedIn()) {
            if (isFirstStartHelp) {
                isFirstStartHelp = false
                PermissionUtils.requestPermissions(getContext(), PermissionUtils.STORAGE_PERMISSIONS, code)
            } else {
                // Code 5 opens CUSTOMER_SERVICE_CHAT_ID_2021; any other code opens
                // XIAONENG_GROUP_ID_ZHUBO.
                KeFuUtil.startGroupConversation(context, if(code==5) KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021 else KeyConfig.XIAONENG_GROUP_ID_ZHUBO)
            }
        } else {
            PromptUtils.showToast("请先登录...")
        }
    }

    /**
     * Wraps the user's own id as a one-element string list, the form PPUIManager.openPersonInfo
     * takes here.
     */
    private fun toPersonalPage(){
        val list = arrayListOf(UserUtils.getUserId().toString())
        PPUIManager.openPersonInfo(list,requireContext())
    }

    /**
     * Checked on every resume. The dialog is skipped when ReviewModeManager limits
     * "share_dlg_check_show" or for managers. PeiPei users see it only while the charm float
     * shows. Everyone else sees it at most once per day.
     */
    private fun showInviteGuideDialog() {
        if (ReviewModeManager.getInstance().isFuncLimited("share_dlg_check_show") || isManager()) {
            return
        }
        if (isPeiPei() && !PPFloatManager.isCharmFloatShowing()) {
            return
        }
        // A stored 0L means the dialog has never been shown; otherwise the dialog is skipped if
        // the saved timestamp falls on today.
        if (TimeUtils.isToday(Preferences.getLong("invite_guide_dialog_show_time", 0L))) {
            return
        }
        InviteGuideDialog(context).show()
        // The timestamp is written only after show(). apply() makes the write asynchronous, so the
        // next resume in the same process still reads the new value from memory.
        Preferences.edit().putLong("invite_guide_dialog_show_time", System.currentTimeMillis()).apply()
    }

    /**
     * Styling and listeners come before the load starts. Observers are attached later in
     * onInitLazyData, but LiveData hands its current value to a new active observer, so data that
     * arrived earlier is still bound.
     */
    override fun onInitFastData() {
        initView()
        initListener()
        viewModel.initLoad(true)
    }

    override fun onInitLazyData() {
        initObserver()
    }

    /**
     * Each resume refreshes the view model's data, opens the "Af003" screen report and re-runs the
     * invite-dialog checks.
     */
    override fun onResume() {
        super.onResume()
        viewModel.resumeRefreshData(true)
        SensorsUtils.getInstance().reportScreenStart("Af003")
        showInviteGuideDialog()
    }

    override fun onPause() {
        super.onPause()
        // Closes the "Af003" report opened in onResume, so start and end stay paired.
        SensorsUtils.getInstance().reportScreenEnd("Af003")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_home
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
