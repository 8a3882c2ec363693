/*
 * Shows one user's profile page with a photo banner, header details, four tabbed child pages, a
 * voice signature and a looping muted video, and lets the viewer follow, block, chat, call, greet
 * or open a shared room. Data flows from getUserInfo into personInfoData and the activity-scoped
 * PPPersonalModel, then completeUserInfo fills the UI, doSystemPick may queue a delayed background
 * request, and showRingVideo starts the video. pickUserId and personInfoData are the shared state
 * that every click handler reads at click time. onInitFastData must run once the view exists,
 * because it wires tabs, listeners and observers that getUserInfo's results rely on.
 */
package com.elvedor.android.fragment

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.dialog.GetWechatDialog
import com.welnotix.android.activity.user.account.EditUserInfoActivity
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.elvedor.android.PPAPIService
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.activity.VideoDetailActivity
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.adapter.PicListAdapterN
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.bean.PPDYNAMICTYPE
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.MoreActionDialog
import com.elvedor.android.dialog.PPChooseCallWayDialog
import com.elvedor.android.dialog.PPOpenLoveHouseDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.PrivatePayTipDialog
import com.elvedor.android.listener.configurePageChangeCallback
import com.elvedor.android.manager.PPPersonalModel
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.AudioHomeListUserView
import com.elvedor.android.view.SexAgeTextView
import com.elvedor.android.widget.roundview.RoundConstraintLayout
import com.elvedor.android.widget.roundview.RoundTextView
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.indicator.DrawableIndicator
import com.zhpan.indicator.base.IIndicator

import io.rong.imkit.RongIM
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage

import java.util.ArrayList
import java.util.Objects

import kotlin.math.abs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Listens for tab selection to restyle custom tab views, and for DataChangeNotification issues to
 * open the pay dialog or a chat. It registers as an observer in onInitFastData and unregisters in
 * onDestroyView.
 */
class PPPersonalInfoFragment : LocalFragment(), TabLayout.OnTabSelectedListener, OnDataChangeObserver {

    /**
     * Scoped to the host activity, so every fragment of that activity shares one PPPersonalModel.
     * This is how profile data, photo uploads and user switches travel between this page and its
     * tabs.
     */
    private val modelLazy: Lazy<PPPersonalModel> = activityViewModels()

    internal val model: PPPersonalModel get() = modelLazy.value
    private val picListAdapter = PicListAdapterN()

    /**
     * Milliseconds to wait before the background pick request. doSystemPick overwrites it from the
     * cached property pp_sys_pick_time on every profile load, and falls back to 15000 when that
     * property is absent.
     */
    var DELAY_TIME = 15 * 1000L//延迟n秒后执行

    /**
     * The same code is used to post the delayed pick message, to match it in handleMessage and to
     * remove it in onPause.
     */
    val WHAT_SYSTME_PICK = 10001

    /**
     * Runs on the main looper, so requestSystemPick is called on the UI thread. It is nullable
     * because onPause clears it when the activity finishes; from then on doSystemPick's safe call
     * posts nothing.
     */
    private var ppHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_SYSTME_PICK) {
                requestSystemPick()
            }
        }
    }

    private val TAG = "PPPersonalInfoFragment"

    /**
     * Stays -1 until newInstance or a model.userId change sets it. Comparing it with
     * UserUtils.getUserId() decides whether the page shows the viewer's own profile.
     */
    var pickUserId = -1L

    /**
     * Last profile from getPickStarInfo. It is null until the first response, so handlers either
     * return early or fall back to defaults, for example price 0 or follow state false.
     */
    var personInfoData: PersonInfoData? = null

    /**
     * Holds the Message last built by playAudio for the media download.
     */
    var downloadMessage: Message? = null

    private val apiService: PPAPIService = RetrofitRepo.ppApiService

    /**
     * Set on the first requestSystemPick call and never assigned again in this class, so at most
     * one pick request goes out per fragment instance, however many times doSystemPick posts a
     * message.
     */
    private var requestSystemPick = false

    /**
     * Starts with zero counts. Its order must match the order of fragments in onInitTab.
     * setTabTitle changes only the tab's TextView and never this list.
     */
    private val tabTitle = mutableListOf("资料", "相册(0)", "动态(0)", "小视频(0)")

    val fragments = arrayListOf<Fragment>()

    /**
     * Set when the report-revoke web page opens and cleared in onResume, which then reloads the
     * profile to show the result of the revoke.
     */
    private var revokeClickFlag = false // 撤销的时候判断是否需要刷新页面

    /**
     * Kept in step by the img_anim listener. While it is true, the ivCupid click does nothing for
     * non-peipei viewers.
     */
    var isAnimPlaying = false

    /**
     * When this is 1, the page opens on tab 2 (dynamics) instead of tab 0.
     */
    private var from = 0

    /**
     * Both are created together in showRingVideo. A non-null exoPlayer stops a second player being
     * built. onDestroyView clears exoPlayer so a new view can build its own.
     */
    var playerView: PlayerView? = null
    var exoPlayer: SimpleExoPlayer? = null

    /**
     * Time of the last accepted PP_SHOW_MATCHING_CARD event, used for the one-second debounce.
     */
    private var matchingCardTime = 0L // 防止多次请求，增加防抖

    /**
     * The order of steps matters. The two observers registered here are removed in onDestroyView.
     * setViewFromRole wires clicks and model observers before any data arrives. onInitTab must
     * come before setTabTitle can find tab views. The app bar listener and toolbar margins need
     * the inflated view.
     */
    override fun onInitFastData() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS, this)
        setViewFromRole()
        onInitTab()
        //动态显示、隐藏声音
        requireView().findViewById<AppBarLayout>(R.id.appbar_layout)?.let { appbarLayout ->
            appbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                val realOffset = (appBarLayout?.totalScrollRange ?: 0) - abs(verticalOffset)
                if (realOffset <= 100) {
                    // Checking alpha first means scrollShowVoice runs once per collapse, not on
                    // every offset callback while the bar stays collapsed.
                    if (requireView().findViewById<LinearLayout>(R.id.layout_title)?.alpha != 1f) {
                        requireView().findViewById<LinearLayout>(R.id.layout_title)?.alpha = 1F
                        scrollShowVoice()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_title)?.alpha = 0F
                    requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.isInvisible = true
                }
            })
        }

        onInitToolbar()

        // Only events of type INFO count, and any event within 1000 ms of the last accepted one is
        // dropped. For example, events at t=0, t=600 and t=1200 ms give two requests, at 0 and
        // 1200.
        LiveEventBus.get("PP_SHOW_MATCHING_CARD", String::class.java).observe(this, Observer<String> { type ->
            if (type == "INFO" && System.currentTimeMillis() - matchingCardTime > 1000) {
                matchingCardTime = System.currentTimeMillis()
                getMatchingCard()
            }
        })
        // This event is bound to the fragment's own lifecycle, while REPORT_REFRESH_USER below is
        // bound to the view lifecycle. Both reload the whole profile.
        LiveEventBus.get("photo_private_refresh", String::class.java).observe(this, Observer<String> {
            getUserInfo()
        })

        LiveEventBus.get("REPORT_REFRESH_USER", String::class.java).observe(viewLifecycleOwner, Observer<String> {
            getUserInfo()
        })
    }

    /**
     * The first profile load. Until it finishes, personInfoData stays null.
     */
    override fun onInitLazyData() {
        getUserInfo()
    }

    /**
     * 后台发起系统反向派送请求
     */
    fun requestSystemPick() {
        if (requestSystemPick) {
            return
        }
        requestSystemPick = true
        // The request is fire-and-forget: both callbacks are empty, so its result never changes
        // the page.
        val call = RetrofitRepo.ppApiService.getPickSystemCall(
            accessToken = UserUtils.getAccessToken(),
            pickUserId = pickUserId.toLong(),
            action = "INFO"
        )
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
            }

        })
    }

    override fun onPause() {
        super.onPause()
        // Removing the pending pick message means that leaving the page before DELAY_TIME passes
        // cancels the pick. It is queued again only when getUserInfo runs again.
        ppHandler?.removeMessages(WHAT_SYSTME_PICK)
        playerView?.onPause()
        exoPlayer?.pause()
        PPAudioPlayManager.getInstance().stopPlay(context)
        // Only when the activity is finishing are the audio callbacks and the handler dropped. A
        // plain pause keeps them so playback and picks can work after resume.
        if (activity?.isFinishing == true) {

            dismissVoiceAnim()
            mIDownloadMediaMessageCallback = null
            mCustomIAudioPlayListener = null
            ppHandler?.removeCallbacksAndMessages(null)
            ppHandler = null
        }
        // Paired with reportScreenStart in onResume, so each visible span of the page is tracked
        // under the same screen code.
        SensorsUtils.getInstance().reportScreenEnd("Af004")
    }

    override fun onResume() {
        super.onResume()
        playerView?.onResume()
        exoPlayer?.play()
        SensorsUtils.getInstance().reportScreenStart("Af004")

        // Reloads only after returning from the revoke web page, not on every resume.
        if (revokeClickFlag) {
            revokeClickFlag = false
            getUserInfo()
        }
    }

    /**
     * 获取择偶卡数据
     */
    private fun getMatchingCard() {
        // Uses the current viewer's id, not pickUserId, so the card settings belong to the viewer.
        val call = RetrofitRepo.ppApiService.getPickParams(
            accessToken = UserUtils.getAccessToken(),
            userId = UserUtils.getUserId().toString()
        )
        call.enqueue(viewLifecycleOwner, object : RequestCallback<PickParamsResult> {
            override fun onRequestSuccess(data: PickParamsResult?) {
                if (data == null) {
                    return
                }
                if (data.show == true) {
                    // The tag lookup stops a second dialog from stacking when events arrive faster
                    // than a dialog can be dismissed.
                    if (childFragmentManager.findFragmentByTag("MatchingCardDialog") == null) {
                        MatchingCardDialog.newInstance(data)
                            .show(childFragmentManager, "MatchingCardDialog")
                    }
                }
            }

            override fun onRequestFailure(e: PickParamsResult?) {
            }
        })
    }

    /**
     * Pushes the title row, its toolbar wrapper and the toolbar below the status bar by adding its
     * height as a top margin. The casts require each view's parent to be a
     * CollapsingToolbarLayout. Setting layoutParams again makes the new margins take effect.
     */
    private fun onInitToolbar() {
        // 重设title的top margin值：把状态栏高度设置到toolbar上
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        val lpTitle =
            requireView().findViewById<LinearLayout>(R.id.layout_title).layoutParams as CollapsingToolbarLayout.LayoutParams
        val lpToolbarTitle =
            requireView().findViewById<Toolbar>(R.id.mPersonalToolBar).layoutParams as CollapsingToolbarLayout.LayoutParams
        val lpToolbar =
            requireView().findViewById<LinearLayout>(R.id.mLLPersonalToolBar).layoutParams as CollapsingToolbarLayout.LayoutParams
        lpTitle.topMargin = statusBarHeight
        lpToolbar.topMargin = statusBarHeight

        requireView().findViewById<LinearLayout>(R.id.layout_title).layoutParams = lpTitle
        requireView().findViewById<LinearLayout>(R.id.mLLPersonalToolBar).layoutParams = lpToolbar
        lpToolbarTitle.topMargin = statusBarHeight
        requireView().findViewById<Toolbar>(R.id.mPersonalToolBar).layoutParams = lpToolbarTitle
    }

    /**
     * The four fragments must stay in this order (info, album, dynamics, videos), because
     * tabTitle, setTabTitle and trackTab all use these indexes. The adapter is set on the
     * ViewPager2 before TabLayoutMediator attaches, since the mediator reads the adapter's pages.
     */
    private fun onInitTab() {
        // 初始化Tab和ViewPager
        fragments.add(PPNewPersonFragment.newInstance(pickUserId))
        fragments.add(PPPersonAlbumFragment.newInstance())
        fragments.add(PPDynamicListFragment.create(PPDYNAMICTYPE.DEFAULT, pickUserId, PPDYNAMICTYPE.PERSONAL))
        fragments.add(PPPersonVideoFragment.newInstance(pickUserId))
        val adapter = PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        requireView().findViewById<ViewPager2>(R.id.mViewPager2)?.adapter = adapter
        adapter.setFragments(fragments)
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.mTabLayout),
            requireView().findViewById<ViewPager2>(R.id.mViewPager2)
        ) { tab, position ->
            val view = View.inflate(requireContext(), R.layout.pp_unify_custom_tab, null)
            val tabNameTv = view.findViewById<TextView>(R.id.mTVUnityTitle)
            val indicatorV = view.findViewById<View>(R.id.view_indicator_tab)
            tabNameTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5F5F64))
            tabNameTv.getPaint().setFakeBoldText(false)
            indicatorV.getLayoutParams().width = DisplayUtils.toAutoSizePixels(12)
            view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            tabNameTv.text = tabTitle[position]
            tab.customView = view
        }.attach()
        requireView().findViewById<TabLayout>(R.id.mTabLayout)?.addOnTabSelectedListener(this)

        // 修改默认的tab
        val defaultPos = if (from == 1) 2 else 0
        val defaultTab = requireView().findViewById<TabLayout>(R.id.mTabLayout)?.getTabAt(defaultPos)
        // Called directly because tab 0 is already selected after attach, so select() on it fires
        // only onTabReselected, which is empty. Without this call the first tab would keep the
        // unselected style.
        setTabStatus(defaultTab, true)
        defaultTab?.select()

        requireView().findViewById<ViewPager2>(R.id.mViewPager2).configurePageChangeCallback {
            PPPersonalInfoFragmentOnInitTab2(this@PPPersonalInfoFragment).invoke(this)
        }
    }

    /**
     * Returns quietly if the tab, its custom view or either child view is missing. Selected tabs
     * get 16sp bold dark text and a visible indicator. Unselected tabs get 14sp regular grey text,
     * and the indicator becomes invisible but keeps its space.
     */
    private fun setTabStatus(tab: TabLayout.Tab?, selected: Boolean) {
        if (tab == null) {
            return
        }
        val customView = tab.customView ?: return
        val tabNameTv = customView.findViewById<TextView>(R.id.mTVUnityTitle) ?: return
        val indicatorV = customView.findViewById<View>(R.id.view_indicator_tab) ?: return
        tabNameTv.setSelected(selected)
        tabNameTv.getPaint().setFakeBoldText(selected)
        if (selected) {
            tabNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            tabNameTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_333333))
            indicatorV.isInvisible = false
        } else {
            tabNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            tabNameTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_5F5F64))
            indicatorV.isInvisible = true
        }
    }

    private fun setViewFromRole() {
        initClick()
        // On the viewer's own profile the edit buttons show and the more and room buttons hide. On
        // another user's profile the more button shows and the second edit button turns invisible.
        if (pickUserId == UserUtils.getUserId()) {//自己的详情
            requireView().findViewById<TextView>(R.id.tev_edit)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tev_edit_other)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_more)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_love_house)?.visibility = View.GONE
        } else {//陪陪的资料页
            requireView().findViewById<ImageView>(R.id.img_more)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tev_edit)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tev_edit_other)?.visibility = View.INVISIBLE
        }
        //监听语音签名
        model.toastMessage.observe(this, Observer {
            playAudio(it)
        })

        model.finishSignal.observe(this, Observer {
            // Lowers the stored video_num by one and shows it in the video tab. At 0 the title
            // stays as it is.
            var originNum = personInfoData?.video_num ?: 0
            if (originNum > 0) {
                originNum--
                personInfoData?.video_num = originNum
                setTabTitle(3, "小视频($originNum)")
            }
        })

        //监听照片更新
        model.uploadedPhoto.observe(this, Observer {
            updatePhotoWall(it)
        })

        //监听切换用户
        model.userId.observe(this, Observer {
            pickUserId = it
            PPAudioPlayManager.getInstance().stopPlay(context)
            dismissVoiceAnim()
            getUserInfo()
        })

    }

    /**
     * 获取爱恋小屋状态
     */
    private fun getLoveHouseInfo() {
        // Only a non-null result is acted on. Failures are ignored, so a tap on the room button
        // may do nothing.
        val call = RetrofitRepo.ppApiService.getLoveHouseState(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<PPLoveHouseInfoResult> {
            override fun onRequestSuccess(data: PPLoveHouseInfoResult?) {
                data?.data?.let { handleOpenHouseOperate(it) }
            }

            override fun onRequestFailure(e: PPLoveHouseInfoResult?) {
            }

        })
    }

    /**
     * An empty banner is given a list holding only the photo. If
     * the first item has type 0, index 0 and the photo go to the banner's a method. Otherwise the
     * first entry of a copy is replaced and the copy goes to b.
     */
    private fun updatePhotoWall(photo: Photo) {
        val viewPager = requireView().findViewById<BannerViewPager<Photo>>(R.id.mPicBanner)
        val originList = ArrayList(viewPager?.data ?: arrayListOf())
        if (originList.isEmpty()) {
            viewPager?.b(arrayListOf(photo))
            return
        }
        if (originList[0]?.type == 0) {
            viewPager.a(0, photo)
        } else {
            originList[0] = photo
            viewPager.b(originList)
        }
    }

    /**
     * Works as a toggle. If any audio is playing it is stopped, even if it belongs to someone
     * else. Otherwise the URL is wrapped in a private voice message with target id "download", and
     * the download callback starts playback once the file arrives. The value 10 is passed to
     * obtain as given.
     */
    private fun playAudio(audioAutograph: String?) {
        if (TextUtils.isEmpty(audioAutograph)) {
            return
        }
        if (PPAudioPlayManager.getInstance().isPlaying) {
            PPAudioPlayManager.getInstance().stopPlay(context)
        } else {
            val url = Uri.parse(audioAutograph)
            val hqVoiceMessage: HQVoiceMessage = HQVoiceMessage.obtain(url, 10)
            hqVoiceMessage.mediaUrl = url
            downloadMessage = Message()
            downloadMessage?.conversationType = Conversation.ConversationType.PRIVATE
            downloadMessage?.targetId = "download"
            downloadMessage?.content = hqVoiceMessage
            RongIMClient.getInstance().downloadMediaMessage(downloadMessage, mIDownloadMediaMessageCallback)
        }
    }

    /**
     * Both voice views are always reset together, because either may be the one on screen.
     */
    fun dismissVoiceAnim() {
        requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.showPausedState()
        requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.showPausedState()
    }

    /**
     * On success the downloaded message is handed to PPAudioPlayManager together with
     * mCustomIAudioPlayListener. Errors are ignored, so the voice views simply stay paused.
     */
    var mIDownloadMediaMessageCallback: IRongCallback.IDownloadMediaMessageCallback? = object : IRongCallback.IDownloadMediaMessageCallback {

        override fun onSuccess(message: Message) {
            PPAudioPlayManager.getInstance().playAudio(context, message, mCustomIAudioPlayListener)
        }

        override fun onError(message: Message?, code: RongIMClient.ErrorCode?) {

        }
    }

    /**
     * Keeps both voice views in step with the player: start shows the playing state, and both stop
     * and complete go back to paused.
     */
    var mCustomIAudioPlayListener: IAudioPlayListener? = object : IAudioPlayListener {
        override fun onStart(uri: Uri?) {
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.showPlayingState()
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.showPlayingState()
        }

        override fun onStop(uri: Uri?) {
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.showPausedState()
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.showPausedState()
        }

        override fun onComplete(uri: Uri?) {
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.showPausedState()
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.showPausedState()
        }


    }

    /**
     * Called once from setViewFromRole. Handlers read personInfoData and pickUserId when they
     * fire, not when they are set up, so they always act on the latest loaded profile.
     */
    @SuppressLint("CheckResult")
    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.img_back_other)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b021", pickUserId)
            activity?.finish()
        }
        requireView().findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b021", pickUserId)
            activity?.finish()
        }

        requireView().findViewById<ImageView>(R.id.iv_love_house)?.setOnClickListener {
            getLoveHouseInfo()
        }

        // Ignored until the profile has loaded. The callbacks, in the dialog's order: block or
        // unblock, follow or unfollow from the menu (isMore = true for tracking), report, remark,
        // and revoke the report on its web page.
        requireView().findViewById<ImageView>(R.id.img_more)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b011", pickUserId)
            if (personInfoData == null) {//数据没拉下来之前
                return@setOnClickListener
            }
            val dialog = MoreActionDialog(
                requireContext(),
                personInfoData?.follow,
                personInfoData?.black,
                pickUserId,
                2,
                personInfoData?.has_report_repeal,
                PPPersonalInfoFragmentInitClick4_1(this),
                PPPersonalInfoFragmentInitClick4_2(this),
                PPPersonalInfoFragmentInitClick4_3(this),
                PPPersonalInfoFragmentInitClick4_4(this),
                PPPersonalInfoFragmentInitClick4_5(this)
            )
            dialog.show()
        }
        requireView().findViewById<TextView>(R.id.tev_edit_other)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(it, "Af004b001", pickUserId)
            startActivity(Intent(requireContext(), EditUserInfoActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tev_edit)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(it, "Af004b001", pickUserId)
            startActivity(Intent(requireContext(), EditUserInfoActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.img_follow)?.setOnClickListener {
            onFollowClick()
        }
        // Both chat buttons open the same private conversation, named by remark or nickname from
        // the loaded profile.
        requireView().findViewById<ImageView>(R.id.img_private_chat)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b009", pickUserId)
            RongIM.getInstance().startConversation(
                requireContext(),
                Conversation.ConversationType.PRIVATE,
                pickUserId.toString(),
                personInfoData?.nickNameOrRemark
            )

        }
        requireView().findViewById<ImageView>(R.id.img_private_chat_user)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b009", pickUserId)
            RongIM.getInstance().startConversation(
                requireContext(),
                Conversation.ConversationType.PRIVATE,
                pickUserId.toString(),
                personInfoData?.nickNameOrRemark
            )
        }

        // Prices default to 0 before the profile loads, so with pick_price 60 the video label
        // reads "Video call (60 lemons/minute)". For peipei viewers on a male profile the prices
        // are left out of both labels.
        requireView().findViewById<RoundConstraintLayout>(R.id.img_pick_video)?.setOnClickListener {
            activity?.let {
                var videoContent = "视频通话（${personInfoData?.pick_price ?: 0}柠檬/分钟）"
                var audioContent = "语音通话（${personInfoData?.audio_price ?: 0}柠檬/分钟）"
                if (isPeiPei() && personInfoData?.sex == Sex.BOY.sex) {
                    videoContent = "视频通话"
                    audioContent = "语音通话"

                }

                PPChooseCallWayDialog(
                    it, UserUtils.isVip(),
                    videoContent,
                    audioContent,
                    OptionSelectAction(this)
                ).show()
            }

        }
        // Does something only when the host activity is a PPConversationActivity; in any other
        // host the cast yields null and nothing happens.
        requireView().findViewById<ImageView>(R.id.imageGamePlay)?.clickDelay {
            (activity as? PPConversationActivity?)?.onChooseAction?.onCilckGame(pickUserId)
        }
        // Peipei viewers chat up a female profile and greet any other profile. Other viewers
        // always chat up, but their taps are ignored while the gift animation is still playing.
        requireView().findViewById<ImageView>(R.id.ivCupid)?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b020", pickUserId)
            if (isPeiPei()) {
                if (personInfoData?.sex == Sex.Girl.sex) {
                    chatUpToAnchor(pickUserId)
                } else {
                    sayHelloToUser(pickUserId)
                }
            } else {
                if (isAnimPlaying) {
                    return@setOnClickListener
                }
                chatUpToAnchor(pickUserId)
            }
        }
        // Clears isAnimPlaying on both end and cancel. Only a normal end also hides the view.
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                isAnimPlaying = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimPlaying = false
                requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                isAnimPlaying = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // Both voice views play the current profile's audio_autograph. Before the profile loads
        // this is null, and playAudio returns.
        requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.setOnPlayClickListener(AudioHomeListUserView.OnPlayClickListener {
            playAudio(personInfoData?.audio_autograph)
        })
        requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.setOnPlayClickListener(AudioHomeListUserView.OnPlayClickListener {
            playAudio(personInfoData?.audio_autograph)
        })

        requireView().findViewById<ImageView>(R.id.image_get_wechat)?.setOnClickListener {
            val pic = personInfoData?.pic
            // Needs the profile, its pic and its id. Without them the tap is ignored and nothing
            // is tracked.
            if (personInfoData == null || pic == null || personInfoData?.id == null) {
                return@setOnClickListener
            }
            GetWechatDialog(requireContext())
                .setTargetUser(personInfoData?.id.toString(), pic)
                .show()
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b024", pickUserId)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_video)?.setOnClickListener {
            val videoId = personInfoData?.id
            val ringVideoUrl = personInfoData?.use_in_crbt
            val chatControl = personInfoData?.launch_pick ?: false
            // Opens the video only when the profile id is positive and use_in_crbt has a URL. The
            // profile id is passed as the video's user id, and launch_pick, defaulting to false,
            // becomes the chat control flag.
            if (videoId != null && videoId > 0 && !ringVideoUrl.isNullOrEmpty()) {
                val intent = Intent(requireContext(), VideoDetailActivity::class.java).apply {
                    putExtra("EXTRA_VIDEO_POSITION", 0)
                    putExtra("EXTRA_VIDEO_USER_ID", videoId.toLong())
                    putStringArrayListExtra("EXTRA_VIDEO_DATA", arrayListOf(ringVideoUrl))
                    putExtra("EXTRA_CHAT_CONTROL", chatControl)
                }

                startActivity(intent)

            }
        }
    }

    /**
     * 根据房间状态，跳转到不同的页面
     */
    fun handleOpenHouseOperate(loveHouseInfo: PPLoveHouseInfoResult.PPLoveHouseInfo) {
        when (loveHouseInfo.state) {
            0 -> {
                if (UserUtils.getSex() == Sex.BOY.sex) {
                    activity?.let { PPOpenLoveHouseDialog(it, pickUserId.toString()).show() }
                } else {
                    if (personInfoData?.intimacy_value == 0) {
                        PromptUtils.showToast("你们还不认识，无法开启小屋")
                    } else {
                        inviteOpenLoveHouse()
                    }
                }
            }
            else -> {
                //已开通,进房间
                CommonWebActivity.launch(activity, PPConstant.LOVE_HOUSE_HOME_URL + pickUserId, H5Type.PP_LOVE_HOUSE)
            }
        }
    }

    /**
     * 邀请开启爱恋小屋
     */
    private fun inviteOpenLoveHouse() {
        // The invite's result is ignored on both success and failure.
        val call = RetrofitRepo.ppApiService.joinLoveHouseInvite(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    /**
     * 发起视频或则音频请求
     */
    fun callLive(isCallVoice: Boolean) {
        // The click is tracked before the restriction check, so blocked attempts are tracked too.
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b010", pickUserId)
        if (UserTaskManager.isChatRestrictedInRoom()) return

        // With launch_pick true, PPLiveActivity starts as an active call from INFO, with
        // isCallVoice choosing voice or video. Otherwise a tip explains that the other side must
        // send more than three messages first and that they pay for calls the viewer starts. Its
        // OK button calls onBackPressed twice on the host.
        if (personInfoData?.launch_pick == true) {
            if (UserTaskManager.isChatRestrictedInRoom()) {
                return
            }
            LogUtils.d("PPLive", "PPPersonalInfoFragment start")
            Intent(requireContext(), PPLiveActivity::class.java).apply {
                putExtra("EXTRA_INVITE_ID", pickUserId)
                putExtra("EXTRA_WHERE_FROM", "INFO")
                putExtra("EXTRA_USER_ACTIVE", true)
                putExtra("EXTRA_SYSTEM_PROXY", false)
                putExtra("EXTRA_VOICE_CALL", isCallVoice)
            }.run { startActivity(this) }
        } else {
            PPTipDialog.DialogStepBuilder.create()
                .setContext(requireContext())
                .createTitleSteps("请先私聊再发起${if (isCallVoice) "语音" else "视频"}")
                .createContentSteps("对方需要向你发送3条以上消息，你才可以主动向对方发起${if (!isCallVoice) "视频" else "语音"}通话请求。本次你发起的聊天，费用将由对方支付")
                .isOnlyShowOneButton(true)
                .setConfirmText("去私聊")
                .setConfirmListener {
                    activity?.onBackPressed()
                    activity?.onBackPressed()
                }
                .build()
                .show()
        }
    }

    /**
     * 向对方搭讪，uid为对方用户id
     */
    fun chatUpToAnchor(uid: Long?, chatUp: Boolean? = true) {
        // chatUp defaults to true. A null uid becomes the text "null", because Kotlin's toString
        // on a null receiver gives that string.
        val call = RetrofitRepo.ppApiService.chatUp(uid.toString(), chatUp)
        call.enqueue(viewLifecycleOwner, ChatUpToAnchorCallback(uid, this))
    }

    /**
     * Kept so showPayLiveDialog can tell whether a dialog is already on screen and avoid stacking
     * a second one.
     */
    var mPayLiveDialog: PPUnifyPayDialog? = null

    fun showPayLiveDialog() {
        if (mPayLiveDialog?.isShowing == true) {
            return
        }
        mPayLiveDialog = PPUnifyPayDialog(requireContext(), true)
        mPayLiveDialog?.show()
    }

    /**
     * Only delegates, so both branches in onDataChanged end up showing the same pay dialog.
     */
    private fun showPayTipDialog() {
        showPayLiveDialog()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.cancelAnimation()
    }

    fun showRevokeReportDialog(nickName: String?, userId: Long?) {
        // Built by concatenation with the nickname encoded. With userId 42 and nickname Ann it becomes
        // REPORT_CANCEL_URL followed by targetId=42&targetName=Ann; a null value appears as null.
        // The flag makes onResume reload the profile after the page closes.
        val url = PPConstant.REPORT_CANCEL_URL + "targetId=" + userId + "&targetName=" + Uri.encode(nickName)
        CommonWebActivity.launch(requireActivity(), url, H5Type.DEFAULT)
        revokeClickFlag = true
    }

    private fun revokeReport() {
        val call = RetrofitRepo.ppApiService.repealReport(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                // A reload, not a local edit, so has_report_repeal and related fields come fresh
                // from the server.
                getUserInfo()
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    /**
     * Maps a gift name to an asset folder: 蓝色妖姬 to flower, 幸运星 to star, 情书 and any unknown or null
     * name to love_paper, and 千纸鹤 to crane. For 幸运星 it loads star/data.json with images from
     * star/images. The view is made visible first.
     */
    fun showUserSayHelloAnim(giftName: String?) {
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.visibility = View.VISIBLE
        var animName = "love_paper"
        when (giftName) {
            "蓝色妖姬" -> animName = "flower"
            "幸运星" -> animName = "star"
            "情书" -> animName = "love_paper"
            "千纸鹤" -> animName = "crane"
        }
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.imageAssetsFolder = "$animName/images"
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.setAnimation("$animName/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.img_anim)?.playAnimation()
    }

    private fun sayHelloToUser(uid: Long?) {
        // The greeting animation is set on mIVAccost before the request is sent, so it plays even
        // if the request fails.
        requireView().findViewById<LottieAnimationView>(R.id.mIVAccost)?.setAnimation("person_info_say_hello/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.mIVAccost)?.playAnimation()
        val call = RetrofitRepo.ppApiService.sayHello(uid.toString())
        call.enqueue(viewLifecycleOwner, PPPersonalInfoFragmentSayHelloToUser1(uid))
    }

    private fun track() {
        // Builds a hot-chat start event with fixed fields and hands it to MemeReporter.
        val param = EventParam()
        param.event = "USER_START_HOT_CHAT"
        param.event_type = "start_chat"
        param.content = "socket断开时发起热聊"
        MemeReporter.instance.reportEvent(param)
    }

    /**
     * Unfollows when already following and follows otherwise. isMore picks the tracking code,
     * telling a click from the more dialog apart from a click on the follow button. The icon
     * changes only after the server call succeeds.
     */
    fun onFollowClick(isMore: Boolean = false) {
        if (personInfoData?.follow == true) {
            if (isMore){
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b014", pickUserId)
            }else{
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b022", pickUserId)
            }
            cancelFollow()
        } else {
            if (isMore){
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b023", pickUserId)
            }else{
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b008", pickUserId)
            }
            follow()
        }
    }

    /**
     * Block state lives only in personInfoData and changes nothing on screen. The next
     * MoreActionDialog reads it to show the right option.
     */
    fun onBlackClick() {
        if (personInfoData?.black == true) {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b024", pickUserId)
            cancelFollowBlack()
        } else {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b013", pickUserId)
            followBlack()
        }
    }

    /**
     * 关注
     */
    private fun follow() {
        val call = apiService.follow(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            // Updates the local profile and the icon only on success. On failure the old follow
            // state stays.
            override fun onRequestSuccess(data: BaseResult?) {
                personInfoData?.follow = true
                setFollowState(true)
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    /**
     * 拉黑操作
     */
    private fun followBlack() {
        val call = apiService.blockUser(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                // Only the cached flag changes; nothing on screen is updated here.
                personInfoData?.black = true
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    /**
     * 取消拉黑
     */
    private fun cancelFollowBlack() {
        val call = apiService.unblockUser(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                personInfoData?.black = false
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })

    }

    /**
     * 取消关注
     */
    private fun cancelFollow() {
        val call = apiService.cancelFollow(pickUserId.toString())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                personInfoData?.follow = false
                setFollowState(false)
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    /**
     * 显示Banner
     */
    private fun onInitBanner(personInfo: PersonInfoData?) {
        // Before the profile loads there is nothing to show, so the banner keeps its previous
        // content.
        if (personInfo == null) {
            return
        }
        // The avatar pic comes first, followed by type-0 covers whose URL differs from pic. For
        // pic a and covers [a (type 0), b (type 0), v (type 1)] the banner gets [a, b]. The avatar
        // entry is a fresh Photo that holds only type and url.
        val photoList = personInfo.covers?.let { ArrayList(it) } ?: ArrayList()
        val copyList: MutableList<Photo> = ArrayList() //复制一份正常的图片
        photoList.forEach {
            if (it.type == 0 && !Objects.equals(it.url, personInfo.pic)) {
                copyList.add(it)
            }
        }
        if (!TextUtils.isEmpty(personInfo.pic)) {
            val commonPhoto = Photo()
            commonPhoto.type = 0
            commonPhoto.url = personInfo.pic
            copyList.add(0, commonPhoto)
        }
        val margin = DisplayUtils.toAutoSizePixels(6)
        requireView().findViewById<DrawableIndicator>(R.id.mRoundLines)
            .a(R.drawable.bg_page_indicator_un_select, R.drawable.bg_page_indicator)
            .a(margin, margin, margin, margin)
            .a(DisplayUtils.toAutoSizePixels(4))
        val bannerView = requireView().findViewById<BannerViewPager<Photo>>(R.id.mPicBanner)
        bannerView
            .b(5000)
            .a(lifecycle)
            .a(picListAdapter)
            .a(BannerViewPager.OnPageClickListener { _, position ->
                val item = copyList[position]
                // Encrypted photos are bought at once for high-nobility viewers. Other viewers get
                // the pay dialog. Unencrypted type-1 items open VideoDetailActivity with that URL.
                if (item.encrypt == true) {//是否加密照片
                    if (UserUtils.isHighNobility()) {//贵族特权
                        buyPhoto(bannerView, item, copyList)
                    } else {
                        showPayPrivateDialog(bannerView, item)
                    }
                } else {
                    if (item.type == 1) {//视频
                        //播放
                        val intent = Intent(requireContext(), VideoDetailActivity::class.java).apply {
                            putExtra("EXTRA_VIDEO_POSITION", 0)
                            putStringArrayListExtra(
                                "EXTRA_VIDEO_DATA",
                                arrayListOf(copyList[position].url!!)
                            )
                            putExtra("EXTRA_VIDEO_USER_ID", pickUserId.toLong())
                        }
                        startActivity(intent)
                    }
                }
            })
            .a(object : ViewPager2.OnPageChangeCallback() {
            })
            .a(requireView().findViewById<DrawableIndicator>(R.id.mRoundLines) as IIndicator)
            .a(copyList)
    }

    private fun buyPhoto(bannerView: BannerViewPager<Photo>, photo: Photo, albumList: MutableList<Photo>) {
        // On success the photo is unlocked locally. Failures leave it locked.
        val call = RetrofitRepo.ppApiService.buyPhoto(photo.id.orEmpty())
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                updateEncryptPhotoStatus(bannerView, photo, albumList)
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })

    }

    /**
     * Clears encrypt on every entry whose id matches, and reloads the banner if any entry matched.
     * For ids [3, 7, 9] and photo 7, isUpdate becomes 1. It then clears the same photo in the
     * profile's album items and republishes the profile so the album tab sees it. If the album is
     * empty, it returns before republishing.
     */
    fun updateEncryptPhotoStatus(bannerView: BannerViewPager<Photo>, photo: Photo, list: List<Photo>) {
        var isUpdate = -1
        list.forEachIndexed { index, element ->
            if (Objects.equals(element.id, photo.id)) {
                element.encrypt = false
                isUpdate = index
            }
        }
        if (isUpdate >= 0) {
            bannerView.b(list)
        }
        val items = personInfoData?.photo?.items
        if (items.isNullOrEmpty()) {
            return
        }
        items.forEach {
            if (Objects.equals(it.id, photo.id)) {
                it.encrypt = false
            }
        }
        model.personInfo.value = personInfoData
    }

    private fun showPayPrivateDialog(bannerView: BannerViewPager<Photo>, photo: Photo) {
        // Unlocking here works on the banner's own current data, not on the list captured by
        // onInitBanner. A failed unlock changes nothing.
        PrivatePayTipDialog(requireContext(), photo)
            .setOnUnlockedListener {
                updateEncryptPhotoStatus(bannerView, photo, bannerView.data)
            }
            .setOnFailureListener {

            }
            .show()
    }

    /**
     * 获取用户详情
     */
    fun getUserInfo() {
        // Every refresh path ends here. On success the profile, even a null one, is stored and
        // published to the model before the UI is filled, so sibling tabs get it as well.
        // completeUserInfo and doSystemPick return on null, and showRingVideo returns when there
        // is no URL. Failures keep the previous data.
        val call = RetrofitRepo.ppApiService.getPickStarInfo(
            accessToken = UserUtils.getAccessToken(),
            userId = pickUserId
        )
        call.enqueue(viewLifecycleOwner, object : RequestCallback<PersonInfoResult> {
            override fun onRequestSuccess(data: PersonInfoResult?) {
                personInfoData = data?.data
                model.personInfo.value = personInfoData
                completeUserInfo(personInfoData)
                doSystemPick(personInfoData)
                showRingVideo(personInfoData)
            }

            override fun onRequestFailure(e: PersonInfoResult?) {
            }
        })
    }

    fun doSystemPick(data: PersonInfoData?) {
        if (data == null) {
            return
        }
        //是否开启系统反向派送
        val isOpenSysPick = Cache.getProperties()?.get("pp_open_sys_pick")?.toBoolean() ?: true
        DELAY_TIME = Cache.getProperties()?.get("pp_sys_pick_time")?.toLong() ?: 15000L

        val isChannelAllowed = Cache.isChannelAllowed()

        // Peipei viewers and viewers on their own profile never queue a pick. The delay is still
        // refreshed above.
        if (isPeiPei() || pickUserId == UserUtils.getUserId()) {
            return
        }

        // Only role 2 profiles qualify. With pp_sys_pick_time set to 8000, the message fires after
        // 8 seconds unless onPause removes it first.
        if (data.role == 2 && isOpenSysPick && isChannelAllowed) {
            ppHandler?.sendEmptyMessageDelayed(WHAT_SYSTME_PICK, DELAY_TIME)
        }
    }


    fun setFollowState(flag: Boolean?) {
        // A null flag counts as not following.
        requireView().findViewById<ImageView>(R.id.img_follow)?.isSelected = flag == true
    }

    /**
     * 完善用户详情
     */
    @SuppressLint("SetTextI18n")
    fun completeUserInfo(data: PersonInfoData?) {
        if (data == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tev_name)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tev_location)?.visibility = View.VISIBLE
        requireView().findViewById<RoundTextView>(R.id.tev_leval)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.mViewEmpty)?.visibility = View.GONE
        onInitBanner(data)
        requireView().findViewById<ImageView>(R.id.img_auth)?.visibility = if (data.identity_auth == true) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.image_real_person_tag)?.visibility = if (data.real_people_auth == true) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layout_common)?.isVisible = false
        requireView().findViewById<ConstraintLayout>(R.id.layout_peipei)?.isVisible = true

        if (pickUserId == UserUtils.getUserId()) {
            // The viewer's own profile hides the whole action bar: no follow, chat, call or
            // greeting.
            requireView().findViewById<RelativeLayout>(R.id.mControl)?.isVisible = false
        } else {
            if (isPeiPei()) {
                // Peipei viewers on a female profile get the static greeting icon instead of the
                // animation. On any other profile they get the room button. Other viewers always
                // get the static icon, and the room button only on a female profile.
                if (data.sex == Sex.Girl.sex) {
                    requireView().findViewById<LottieAnimationView>(R.id.mIVAccost)?.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.ivCupid)?.setImageResource(R.drawable.pp_icon_accost_2)
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_love_house)?.visibility = View.VISIBLE
                }
            } else {

                requireView().findViewById<LottieAnimationView>(R.id.mIVAccost)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivCupid)?.setImageResource(R.drawable.pp_icon_accost_2)

                if (data.sex == Sex.Girl.sex) {
                    requireView().findViewById<ImageView>(R.id.iv_love_house)?.visibility = View.VISIBLE
                }
            }
            requireView().findViewById<ConstraintLayout>(R.id.layout_common)?.isVisible = false
        }
        initOnlineStatus(data.status)
        setFollowState(data.follow)
        requireView().findViewById<TextView>(R.id.tev_location)?.text = data.location
        requireView().findViewById<RoundTextView>(R.id.tev_leval)?.text = data.level.toString()
        requireView().findViewById<SexAgeTextView>(R.id.tev_age)?.setSex(data.sex)
        requireView().findViewById<SexAgeTextView>(R.id.tev_age)?.setAge(data.age)
        // The title prefers the viewer's remark over the nickname. An empty remark falls back to
        // the nickname.
        requireView().findViewById<TextView>(R.id.tev_title)?.text = if (data.remark.isNullOrEmpty()) data.nickname else data.remark
        // The counts fill the tab titles. For example, three album items give 相册(3), and a missing
        // count shows 0.
        setTabTitle(1, "相册(${data.photo?.items?.size ?: 0})")
        setTabTitle(2, "动态(${data.dynamic_num ?: 0})")
        setTabTitle(3, "小视频(${data.video_num ?: 0})")
        showDefaultVoice(data)
        requireView().findViewById<ImageView>(R.id.image_quality_peipei)?.isVisible = data.high_quality == true
        requireView().findViewById<ImageView>(R.id.tev_official_account)?.isVisible = !data.official.isNullOrEmpty()
        if (data.credit_score_level.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tev_credit_level)?.isVisible = false
        } else {
            requireView().findViewById<TextView>(R.id.tev_credit_level)?.isVisible = true
            requireView().findViewById<TextView>(R.id.tev_credit_level)?.text = data.credit_score_level
        }
        // Without a remark, the nickname is the shortened main name and the second nickname line
        // is hidden. With a remark, the remark is the main name and the full nickname shows as
        // "Nickname: …".
        if (TextUtils.isEmpty(data.remark)) {
            requireView().findViewById<TextView>(R.id.text_nick_name)?.isVisible = false
            requireView().findViewById<TextView>(R.id.tev_name)?.text = subName(data.nickname ?: "")
        } else {
            requireView().findViewById<TextView>(R.id.text_nick_name)?.isVisible = true
            requireView().findViewById<TextView>(R.id.text_nick_name)?.text = String.format("昵称：%s", data.nickname ?: "")
            requireView().findViewById<TextView>(R.id.tev_name)?.text = subName(data.remark ?: "")
        }

        // The name is dark when the profile has no nobility or is LEVEL_1, and red for any other
        // level.
        requireView().findViewById<TextView>(R.id.tev_name)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                data.no_bility?.let { bLevel ->
                    if (bLevel == NobilityLevel.LEVEL_1.level) R.color.color_ff333333 else R.color.color_E9383C
                } ?: R.color.color_ff333333
            )
        )
        requireView().findViewById<ImageView>(R.id.ivNobilityIcon)?.isVisible = data.no_bility != null
        requireView().findViewById<ImageView>(R.id.ivNobilityIcon)?.setImageResource(CommonUtils.getNobilityIconRes(data.no_bility))
        requireView().findViewById<ImageView>(R.id.image_vip_tag)?.isVisible = data.vip == true
    }

    /**
     * Names longer than 8 characters are cut to 8 with "..." added: "ABCDEFGHIJ" becomes
     * "ABCDEFGH...". Names of 8 or fewer are returned unchanged.
     */
    private fun subName(name: String): String {
        if (name.isEmpty()) {
            return ""
        }
        var resultName = name
        if (name.length > 8) {
            resultName = name.subSequence(0, 8).toString() + "..."
        }
        return resultName
    }

    private fun showDefaultVoice(data: PersonInfoData?) {

        // An empty signature makes mLLVoice invisible, so it keeps its space. Otherwise both voice
        // views get the same URL, duration and icons, and only mLLVoice gets togglePlay.
        // mLLVoice2's visibility is left to the app bar listener.
        if (TextUtils.isEmpty(data?.audio_autograph)) {
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.isInvisible = true
        } else {
            requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.isVisible = true
            data?.audio_autograph?.let {
                requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)
                    ?.configure(it, data?.audio_time ?: 0, R.drawable.pp_icon_paly_personal_audio, R.drawable.pp_icon_stop_personal_audio, com.faceunity.R.color.white,
                    "pp_personal_voice.json", 12F, DisplayUtils.toAutoSizePixels(20))
                requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice)?.togglePlay()
            }
            data?.audio_autograph?.let {
                requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)
                    ?.configure(it, data?.audio_time ?: 0, R.drawable.pp_icon_paly_personal_audio, R.drawable.pp_icon_stop_personal_audio, com.faceunity.R.color.white,
                    "pp_personal_voice.json", 12F, DisplayUtils.toAutoSizePixels(20))
            }
        }
    }

    /**
     * 初始化在线状态
     */
    private fun initOnlineStatus(onlineStatus: Int?) {
        // When the viewer is female, status is always hidden and the status code is not read.
        if (UserUtils.isFemale()) {//女号不显示用户状态
            requireView().findViewById<ImageView>(R.id.img_onLine)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tev_onLine_state)?.visibility = View.GONE
            return
        }
        val isPeiPei = isPeiPei()
        // Peipei viewers see 0 as Offline and 1 as Online. Other viewers get the text hidden for 0
        // and "Hot chatting" for 1. Status 2 reads Online with the dot shown, and 3 reads Live.
        // Null or any other code leaves the views as they were.
        when (onlineStatus) {
            0 -> {//离线
                if (isPeiPei) requireView().findViewById<TextView>(R.id.tev_onLine_state)?.text = "离线" else requireView().findViewById<TextView>(R.id.tev_onLine_state)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_onLine)?.visibility = View.GONE
            }
            1 -> { //热聊中
                if (isPeiPei) requireView().findViewById<TextView>(R.id.tev_onLine_state)?.text = "在线" else requireView().findViewById<TextView>(R.id.tev_onLine_state)?.text = "热聊中"
                requireView().findViewById<TextView>(R.id.tev_onLine_state)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_onLine)?.visibility = View.GONE
            }
            2 -> {//在线
                requireView().findViewById<TextView>(R.id.tev_onLine_state)?.text = "在线"
                requireView().findViewById<TextView>(R.id.tev_onLine_state)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_onLine)?.visibility = View.VISIBLE
            }
            3 -> {//直播中
                requireView().findViewById<TextView>(R.id.tev_onLine_state)?.text = "直播中"
                requireView().findViewById<TextView>(R.id.tev_onLine_state)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.img_onLine)?.visibility = View.GONE
            }
        }
    }

    /**
     * 动态改变tabLayout的标题
     */
    fun setTabTitle(position: Int, title: String) {
        // Changes only the custom view's text. An unknown position or a missing view is a silent
        // no-op.
        requireView().findViewById<TabLayout>(R.id.mTabLayout)?.getTabAt(position)?.customView?.findViewById<TextView>(R.id.mTVUnityTitle)?.text = title
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stops audio and drops the player reference, so the next view builds a fresh video
        // through showRingVideo. It also removes this observer from the keys registered in
        // onInitFastData.
        PPAudioPlayManager.getInstance().stopPlay(context)
        playerView?.setPlayer(null)
        exoPlayer?.release()
        exoPlayer = null
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        setTabStatus(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Restyling comes before tracking. Tabs without a position count as 0.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        setTabStatus(tab, true)
        trackTab(tab?.position ?: 0)
    }

    private fun trackTab(position: Int) {
        // Tabs 0 to 2 all set the same background and differ only in tracking code. Tab 3 does
        // nothing here.
        when (position) {
            0 -> {
                requireView().findViewById<TabLayout>(R.id.mTabLayout)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                requireView().findViewById<ViewPager2>(R.id.mViewPager2)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b002", pickUserId)
            }
            1 -> {
                requireView().findViewById<TabLayout>(R.id.mTabLayout)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                requireView().findViewById<ViewPager2>(R.id.mViewPager2)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b017", pickUserId)
            }
            2 -> {
                requireView().findViewById<TabLayout>(R.id.mTabLayout)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                requireView().findViewById<ViewPager2>(R.id.mViewPager2)?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_F9F9FF))
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af004b007", pickUserId)
            }
        }
    }

    fun updateRemark(remark: String?) {
        // Needs a loaded profile id. On success the remark is stored and the whole header is
        // refilled, so a null or empty remark goes back to showing the nickname.
        val id = personInfoData?.id ?: return
        val call = RetrofitRepo.ppApiService.setUserRemark(
            toId = id.toString(),
            remark = remark ?: ""
        )
        call.enqueue(viewLifecycleOwner, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(data: BaseResult?) {
                personInfoData?.remark = remark
                completeUserInfo(personInfoData)
            }

            override fun onRequestFailure(e: BaseResult?) {
            }
        })
    }

    companion object {
        /**
         * The id and entry source are set straight on the instance before it is attached.
         * pickUserId must be set before onInitFastData reads it.
         */
        fun newInstance(pickUserId: Long, from: Int): PPPersonalInfoFragment {
            return PPPersonalInfoFragment().apply {
                this.pickUserId = pickUserId
                this.from = from
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_personal_info
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                // Only a resumed, attached page shows the pay dialog. A net-notify PayMoneyBean
                // takes the tip path, which opens the same dialog.
                if (context != null && isResumed) {
                    if (data is PayMoneyBean && data.isNetNotify()) {
                        showPayTipDialog()
                    } else {
                        showPayLiveDialog()
                    }
                }
            }
            IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS -> {//爱恋小屋开通成功打招呼
                // After the room opens, a private chat starts unless the top activity is already a
                // PPConversationActivity.
                if (ActivityManager.getInstance().topActivity !is PPConversationActivity) {
                    RongIM.getInstance().startConversation(
                        requireContext(),
                        Conversation.ConversationType.PRIVATE,
                        pickUserId.toString(),
                        personInfoData?.nickNameOrRemark
                    )
                }
            }
            else -> {

            }
        }
    }

    fun showRingVideo(info: PersonInfoData?) {
        // Runs at most once per view. Later profile reloads keep the current player, even if
        // use_in_crbt changes.
        if (exoPlayer != null) {
            return
        }
        val ringVideoUrl = info?.use_in_crbt
        if (ringVideoUrl.isNullOrEmpty()) {
            return
        }

        val player = SimpleExoPlayer.Builder(requireContext()).build()
        player.setRepeatMode(1)
        player.setPlayWhenReady(true)
        player.setVolume(0f)
        player.addListener(object : Player.EventListener {
        })

        // The player has no controller, so taps reach fl_video's click listener. The view fills
        // fl_video, because -1 is MATCH_PARENT for both sizes.
        val pv = PlayerView(requireContext()).apply {
            useController = false
            setPlayer(player)
        }

        requireView().findViewById<FrameLayout>(R.id.fl_video).addView(pv, FrameLayout.LayoutParams(-1, -1))

        player.setMediaItem(MediaItem.fromUri(ringVideoUrl))
        player.prepare()
        // The fields are set only after the player is built and attached, so onPause, onResume and
        // onDestroyView act only on a fully set-up player.
        exoPlayer = player
        playerView = pv
    }

    // The collapsed title bar shows the voice only when the profile has one.
    private fun scrollShowVoice() {
        requireView().findViewById<AudioHomeListUserView>(R.id.mLLVoice2)?.isInvisible = TextUtils.isEmpty(personInfoData?.audio_autograph)
    }
}
