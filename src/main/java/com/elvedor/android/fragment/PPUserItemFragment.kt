/*
 * Shows one tab of a user list (recommend, same city, chatted or new users) in a RecyclerView with
 * pull-to-refresh and paged load-more. newInstance stores the tab type and the row layout variant
 * in the arguments, and the lazy fields read them back. Every load goes through loadNewData. It
 * starts a coroutine that waits for a callback-based page request. For the recommend tab's first
 * page it also puts a separately fetched pinned list at the front and caches the merged result;
 * later recommend pages drop users already shown. setData or setErrorView then updates the adapter
 * and the load-more state, and they share currentPage, the refreshing guard and recommendIds.
 * Observers registered in onInitFastData drive follow-state updates, tab-switch reloads and the
 * pay dialog, and they are removed again in onDestroyView.
 */
package com.elvedor.android.fragment

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.viewmodel.MainViewModel
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPNewUserAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFamilyListItemInfo
import com.elvedor.android.bean.PPPickStarItemInfo
import com.elvedor.android.bean.PPRecommendRequest
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.bean.PickStarListInfo
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.view.StrikeUpHomeView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import java.util.ArrayList
import java.util.LinkedHashSet

import kotlinx.android.synthetic.main.pp_fragment_anchor.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Besides loading the list, handles location permission for the same-city tab, chat-up clicks with
 * a gift animation, and the row taps that open profiles, guild chats or the guild web page.
 */
class PPUserItemFragment : LocalFragment(), OnLoadMoreListener, OnDataChangeObserver, OnRefreshListener {
    /**
     * Falls back to RECOMMEND when the argument is missing or is not a PPFRIENDTYPE.
     */
    private val type by lazy {
        arguments?.getSerializable(TYPE_TAG) as? PPFRIENDTYPE
            ?: PPFRIENDTYPE.RECOMMEND
    }
    private val position by lazy { arguments?.getInt(POSITION_KEY, 0) ?: 0 }
    /**
     * Passed to the adapter to choose the row layout; it defaults to LIST_ITEM_UI_TYPE_ONE.
     */
    private val listItemUiType by lazy { arguments?.getInt(LIST_ITEM_UI_TYPE, LIST_ITEM_UI_TYPE_ONE) ?: LIST_ITEM_UI_TYPE_ONE }
    private val TAG = "PPUserFragment"

    /**
     * Scoped to the activity, so the same MainViewModel instance is shared with every fragment in
     * it; first access needs the fragment to be attached.
     */
    private val model by lazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * Touching this creates mAdapter, because the lazy adapter is read here.
     */
    private val loadMoreModule by lazy {
        mAdapter.loadMoreModule
    }

    /**
     * One request object is reused for every page, and requestRecommend overwrites all of its
     * fields before each call.
     */
    private val recommend = PPRecommendRequest()
    /**
     * The page number is 1-based. It is reset to 1 before every full reload, raised by onLoadMore
     * before the request, and lowered again by setErrorView when a later page fails, so the next
     * load-more asks for the same page.
     */
    private var currentPage: Int = 1
    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts. Once
     * the system prompt closes, the fragment reloads page 1 if either fine or coarse location was
     * granted; if neither was, it shows the settings dialog.
     */
    private val locationPermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            if (!requireContext().hasPermission("android.permission.ACCESS_FINE_LOCATION") && !requireContext().hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                //用户拒绝授权
                showRequestLocation()
            } else {
                currentPage = 1
                loadNewData()
            }
        }
    /**
     * Coming back from the app settings screen always reloads page 1. The permission is not
     * checked again here.
     */
    private val launchStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            currentPage = 1
            loadNewData()
        }

    /**
     * Raised before each first-page recommend load, so successive refreshes ask getUserPortrayal
     * for 1, 2, 3 and so on.
     */
    private var userPortrayalRecommendPageCount : Int = 0
    private val mAdapter by lazy { PPNewUserAdapter(type, listItemUiType) }
    /**
     * Guard against overlapping loads. loadNewData sets it, and the request callbacks and setData
     * clear it; while it is true, further loadNewData calls return at once.
     */
    private var refreshing = false
    /**
     * Set by requestRecommend when the last page request failed and the error view was shown.
     */
    private var lastRequestFailed = false
    /**
     * The same set object combineTopList builds. It starts with the pinned users and then also
     * receives that page's own items, so it holds everyone on the last merged first recommend
     * page. filterTopList uses it on later pages.
     */
    private var recommendTopUserSet = setOf<PickStarInfo>()
    /**
     * Ids returned by the server with a recommend page. They are sent back with pages after the
     * first and cleared whenever page 1 is requested.
     */
    private var recommendIds : List<String>? = null

    companion object {
        private const val TYPE_TAG = "TYPE_TAG"
        private const val POSITION_KEY = "POSITION_KEY"
        private const val RECOMMEND_LIST_CACHE = "RECOMMEND_LIST_CACHE"
        private const val LIST_ITEM_UI_TYPE = "LIST_ITEM_UI_TYPE"

        const val LIST_ITEM_UI_TYPE_ONE = 1
        const val LIST_ITEM_UI_TYPE_TWO = 2

        @JvmStatic
        fun newInstance(type: PPFRIENDTYPE, position: Int, listItemUiType: Int): PPUserItemFragment {
            val instance = PPUserItemFragment()
            val bundle = Bundle()
            bundle.putSerializable(TYPE_TAG, type)
            bundle.putInt(POSITION_KEY, position)
            bundle.putInt(LIST_ITEM_UI_TYPE, listItemUiType)
            instance.arguments = bundle
            return instance
        }
    }

    /**
     * The first button reloads page 1 without permission. The second opens this app's system
     * settings page through launchStartActivity, which reloads when the user returns. The dialog
     * goes through DialogQueueManager with a MainActivity config at level 12, and dismissing it
     * removes that config from the queue.
     */
    private fun showRequestLocation() {
        val config = DialogLevelConfig()
            .setActivityName(MainActivity::class.java.simpleName)
            .setLevel(12)
        val dialog = PPPermissionDialog(requireActivity(), "我们需要定位功能，才能查看附近的人，点击前往，将转到应用的设置界面，请开启应用的相关权限。", {
            // 同意
            currentPage = 1
            loadNewData()
        }, {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null))
            launchStartActivity.launch(intent)
        })
            dialog.setOnDismissListener {
                DialogQueueManager.instance.dismissDialog(config)
            }
            DialogQueueManager.instance
                .addQueue(dialog, config)
    }

    /**
     * Order matters here. The recycler, adapter and load-more module must exist before
     * loadNewData, because setData writes to them. Only the recommend tab loads at this point; the
     * other tabs wait for onInitLazyData.
     */
    override fun onInitFastData() {
        Log.i(TAG, "TT_onInitFastData: " + System.currentTimeMillis())
        onInitRv()
        registerMessage()
        onInitViewModel()
        if (type == PPFRIENDTYPE.RECOMMEND) {
            currentPage = 1
            loadNewData()
        }
        Log.i(TAG, "TT_onInitFastEnd:" + System.currentTimeMillis())
    }

    private fun registerMessage() {
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_ATTENTION_USER, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_CANCEL_ATTENTION_USER, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
    }

    /**
     * Whenever the activity-wide list of updated user ids changes, rebinds each row whose user_id
     * is in it. A null list matches no row.
     */
    private fun onInitViewModel() {
        model.idList.observe(this, {
            mAdapter.data.forEachIndexed { index, pickStarInfo ->
                if (it?.contains((pickStarInfo as? PickStarInfo)?.user_id) == true) {
                    mAdapter.notifyItemChanged(index)
                }
            }
        })
    }

    /**
     * The same-city tab goes through the permission check first. The recommend tab is skipped
     * because onInitFastData already loaded it.
     */
    override fun onInitLazyData() {
        Log.i(TAG, "TT_initLazyStart:" + System.currentTimeMillis())
        if (PPFRIENDTYPE.SAME_CITY.index == type.index) {
            requestLocation()
        } else {
            if (type != PPFRIENDTYPE.RECOMMEND) {
                currentPage = 1
                loadNewData()
            }
        }
        Log.i(TAG, "TT_initLazyEnd:" + System.currentTimeMillis())
    }

    /**
     * Either fine or coarse location is enough. Without either, the system prompt is shown at most
     * once per calendar day, keyed by the date stored under PP_REQUEST_LOCATION. For example, the
     * first attempt today stores today's date and launches the prompt, and a second attempt on the
     * same day shows the settings dialog instead.
     */
    private fun requestLocation() {
        if (requireContext().hasPermission("android.permission.ACCESS_FINE_LOCATION")
            || requireContext().hasPermission("android.permission.ACCESS_COARSE_LOCATION")
        ) {
            // 已经有权限了
            currentPage = 1
            loadNewData()
        } else {
            //获取权限
            val date = Preferences.getString("PP_REQUEST_LOCATION","")
            val currentDate = TimeUtils.getTodayDate()
            if (date == currentDate) {
                // 今天已经请求过，不再自动请求，改为提示去设置界面开启
                showRequestLocation()
            } else {
                // 请求权限并记录本次请求的日期
                locationPermission.launch(PermissionUtils.LOCATION_PERMISSIONS)
                Preferences.edit().putString("PP_REQUEST_LOCATION",TimeUtils.getTodayDate())
            }
        }
    }

    private fun onInitRv() {
        mSmartAnchor?.setOnRefreshListener(this)
        mRVAnchor.layoutManager = LinearLayoutManager(requireContext())
        mRVAnchor.setHasFixedSize(true)
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // The footer shown once loadMoreEnd is called.
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        // Taps on these two chat views go to the child-click listener below, not to the item-click
        // listener.
        mAdapter.addChildClickViewIds(R.id.mIVToChat,R.id.image_chat_strike)
        mRVAnchor.adapter = mAdapter

        // Rows with listType 2 are guild entries that combineList inserted, and they carry
        // familyItemInfo. Every other row opens the profile pager.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val items = adapter.data as MutableList<PickStarInfo>

            val pickStarInfo = items[position]
            //上报神策点击事件
            onItemClickReportSensData(position, pickStarInfo)

            //公会广告位
            if (pickStarInfo.listType == 2) {
                val familyItemInfo = pickStarInfo.familyItemInfo
                familyItemInfo?.let {
                    // When the guild allows visitors, a RongIM group conversation opens directly
                    // with the guild id and name; otherwise the guild web page opens with the id
                    // appended to its URL.
                    if (it.allow_tourist) {
                        // 如果允许游客进入公会聊天，直接进入公会聊天
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, it.id, it.name)
                    } else {
                        //跳转到公会H5
                        CommonWebActivity.launch(this@PPUserItemFragment.getContext(), PPConstant.FAMILY_H5_URL + it.id)
                    }
                }
            } else {
                //是否推荐
                val isRecommend = items[0].listType == 1
                // isRecommend depends only on the first row's listType, not on the row that was
                // tapped.
                var index = position
                // The id list covers every row, guild entries included, so the clicked position
                // indexes the same list the pager receives.
                val ids: ArrayList<String> = items.map { pickStarInfo -> pickStarInfo.id.toString() } as ArrayList<String>
                PPUIManager.openPersonInfo(ids, requireContext(), position = index, isRecommend = isRecommend)
            }
        }

        // Taps are ignored while the say-hello animation plays. A row whose chat_up is null or
        // false sends a chat-up; a row already chatted opens a private RongIM conversation.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mAdapter.getItem(position) as PickStarInfo
            when (view.id) {
                R.id.image_chat_strike,
                R.id.mIVToChat -> if (isAnimPlaying) {
                    return@setOnItemChildClickListener
                } else if (data.chat_up != true) {
                    chatUpToAnchor(data, position, view)
                } else {
                    RongIM.getInstance().startConversation(this.getContext(), Conversation.ConversationType.PRIVATE, data.id.toString(), data.nickname);
                }
            }
        }

        // isAnimPlaying stays true from the animation's start until it ends or is cancelled, and
        // both of those hide the view.
        img_anim.addAnimatorListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                isAnimPlaying = true
            }

            override fun onAnimationEnd(animation: Animator) {
                img_anim?.visibility = View.GONE
                isAnimPlaying = false
            }

            override fun onAnimationCancel(animation: Animator) {
                img_anim?.visibility = View.GONE
                isAnimPlaying = false
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    /**
     * Sends a click event with an id chosen by tab and the 1-based row position. Tab types not
     * listed here send nothing.
     */
    private fun onItemClickReportSensData(position: Int, pickStarInfo: PickStarInfo) {
        val positionId: String = StringUtils.formatNumber("000", (position + 1).toLong())

        when (type) {
            PPFRIENDTYPE.RECOMMEND -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t01l+$positionId", pickStarInfo.id)
            }
            PPFRIENDTYPE.SAME_CITY -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t02l+$positionId", pickStarInfo.id)
            }
            PPFRIENDTYPE.CHATED -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t03l+$positionId", pickStarInfo.id)
            }
            PPFRIENDTYPE.NEW_PICK_STAR -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t14l+$positionId", pickStarInfo.id)
            }
            else -> {}
        }
    }

    /**
     * Read by the child-click listener so that a second chat-up cannot start while an animation is
     * still running.
     */
    var isAnimPlaying = false

    /**
     * Same scheme as onItemClickReportSensData but with chat-up event ids. The CHATED tab is not
     * listed, so it sends nothing here.
     */
    private fun onChatUpToAnchorReportSensData(position: Int, pickStarInfo: PickStarInfo) {
        val positionId: String = StringUtils.formatNumber("000", (position + 1).toLong())

        when (type) {
            PPFRIENDTYPE.RECOMMEND -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t06l+$positionId", pickStarInfo.id)
            }
            PPFRIENDTYPE.SAME_CITY -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t07l+$positionId", pickStarInfo.id)
            }
            PPFRIENDTYPE.NEW_PICK_STAR -> {
                SensorsAutoTrackUtils.getInstance().trackClick(null, "Af001t15l+$positionId", pickStarInfo.id)
            }
            else -> {}
        }
    }

    /**
     * The last chat-up target, saved so the paid-chat dialog can retry it. All three are set at
     * the start of chatUpToAnchor, before any callback can read them.
     */
    lateinit var mChatUpPickStarInfo: PickStarInfo
    var mChatUpPosition = 0
    lateinit var mChatUpView: View
    /**
     * checkFriend starts as true. On success this makes sure RongIM has the user's info, plays the
     * gift animation, marks the row as chatted and updates the button if it is a StrikeUpHomeView.
     * The request is tagged with TAG so onDestroyView can unregister it.
     */
    fun chatUpToAnchor(pickStarInfo: PickStarInfo, position: Int, view: View, checkFriend: Boolean? = true) {
        mChatUpPickStarInfo = pickStarInfo
        mChatUpPosition = position
        mChatUpView = view

        onChatUpToAnchorReportSensData(position, pickStarInfo)

        RetrofitRepo.getInstance()
            .chatUp(pickStarInfo.id.toString(), checkFriend)
            .setTag(TAG)
            .setClass(PPChatUpResult::class.java)
            .enqueue(object : RequestCallback<PPChatUpResult> {
                override fun onRequestSuccess(baseResult: PPChatUpResult?) {
                    val result = baseResult as PPChatUpResult?

                    PPUserGroupData.instance.ensureRongUserInfo(pickStarInfo.id)
                    showUserSayHelloAnim(result?.data?.gift_name)
                    pickStarInfo.chat_up = true
                    if (view is StrikeUpHomeView) {
                        view.applyChatState(true, true)
                    }
                }

                override fun onRequestFailure(baseResult: PPChatUpResult?) {
                    val result = baseResult as PPChatUpResult?
                    if (result != null && result.code == ResultCode.ERROR_CODE_505018.code) {
                        // Only the ERROR_CODE_505018 reply opens this confirm dialog. Every other
                        // failure shows a toast.
                        val dialog = PPTipDialog.DialogStepBuilder.create()
                            .setContext(context)
                            .createTitleSteps("是否继续搭讪并付费聊天")
                            .createContentSteps("如果您主动向对方发起聊天会话，在互相关注之前，您将全程支付对方的聊天费用")
                            .setCancelText("取消")
                            .setConfirmText("仍要付费聊天")
                            .setConfirmListener { _ ->
                                // The retry reads the saved fields with checkFriend set to false,
                                // so the second request skips the check that produced the dialog.
                                chatUpToAnchor(
                                    mChatUpPickStarInfo,
                                    mChatUpPosition,
                                    mChatUpView,
                                    false
                                )
                            }
                            .build()
                        dialog.show()
                    } else {
                        // Uses the server message when there is one; otherwise the fixed
                        // network-error text.
                        PromptUtils.showToast(result?.serverMsg ?: "网络请求错误")
                    }
                }
            })
    }

    /**
     * Forwards to showPayLiveDialog, so both branches of the pay notification end the same way.
     */
    private fun showPayTip() {
        showPayLiveDialog()
    }

    /**
     * Keeps at most one visible pay dialog. A dialog that has already closed is replaced by a new
     * one on the next request.
     */
    var mPayLiveDialog: PPUnifyPayDialog? = null
    private fun showPayLiveDialog() {
        if (mPayLiveDialog != null && mPayLiveDialog!!.isShowing) {
            return
        }

        mPayLiveDialog = PPUnifyPayDialog(context, true)
        mPayLiveDialog?.show()
    }

    override fun onStop() {
        super.onStop()
        img_anim?.cancelAnimation()
    }

    /**
     * Picks an asset folder by gift name, with null or unknown names using love_paper. For
     * example, the gift "幸运星" loads star/images and star/data.json.
     */
    fun showUserSayHelloAnim(giftName: String?) {
        img_anim.cancelAnimation()
        img_anim.visibility = View.VISIBLE
        val assetsFolder = when (giftName) {
            "千纸鹤" -> "crane"
            "蓝色妖姬" -> "flower"
            "幸运星" -> "star"
            else -> "love_paper"
        }
        img_anim.setImageAssetsFolder("$assetsFolder/images")
        img_anim.setAnimation("$assetsFolder/data.json")
        img_anim.playAnimation()
    }

    /**
     * The page is raised before loading, and setErrorView lowers it again if that page fails. On
     * the recommend tab a null value is also posted to the shared recommend load-more LiveData.
     */
    override fun onLoadMore() {
        if (refreshing) {
            return
        }
        currentPage++
        loadNewData()
        if (type == PPFRIENDTYPE.RECOMMEND) {
            model.resetSignal.postValue(null)
        }
    }

    /**
     * Runs only while a view exists, because the coroutine uses viewLifecycleOwner and is
     * cancelled when the view is destroyed.
     */
    private fun loadNewData() {
        if (null != view) {
            if (refreshing) {
                return
            }
            refreshing = true
            viewLifecycleOwner.lifecycleScope.launch {

                // On the recommend tab with an empty list, the cached first page is shown first
                // while the network request runs.
                val listData = if (type == PPFRIENDTYPE.RECOMMEND && mAdapter.data.isEmpty()) {
                    val cacheData = getRecommendData()
                    cacheData?.let {
                        setData(it)
                    }
                    requestRecommend()
                } else {
                    requestRecommend()
                }
                // Recommend page 1 fetches the pinned list with the next counter value and puts it
                // in front. Later recommend pages are filtered against recommendTopUserSet. Other
                // tabs use the page as returned.
                val sourceResult: PickStarListInfo? = if (type == PPFRIENDTYPE.RECOMMEND) {
                    if (currentPage == 1) {
                        userPortrayalRecommendPageCount++
                        val topList = requestUserPortrayal(userPortrayalRecommendPageCount)
                        combineTopList(topList, listData)
                    } else {
                        filterTopList(listData)
                    }
                } else {
                    listData
                }
                // setData is skipped if the view lifecycle cancelled the coroutine while it was
                // suspended, or if the request failed and the error view was shown.
                if (isActive && !lastRequestFailed) {
                    setData(sourceResult)
                }

                // Only the merged first recommend page is cached, and only after it is shown.
                if (type == PPFRIENDTYPE.RECOMMEND && currentPage == 1 && !lastRequestFailed) {
                    saveRecommendData(sourceResult)
                }
            }
        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadNewData()
    }

    /**
     * A null result is stored as an empty string, which getRecommendData reads as no cache.
     */
    private fun saveRecommendData(listResult: PickStarListInfo?) {
        val cache = listResult?.let { JSONUtils.toJson(it) } ?: ""
        Preferences.edit().putString(RECOMMEND_LIST_CACHE, cache)
    }

    /**
     * Reads and parses the cache inside withContext, not inline on the caller's context. A missing
     * or empty entry returns null.
     */
    private suspend fun getRecommendData(): PickStarListInfo? {
        return withContext(Dispatchers.IO) {
            val data = Preferences.getString(RECOMMEND_LIST_CACHE, "")
            if (!data.isNullOrEmpty()) {
                JSONUtils.fromJson(data, PickStarListInfo::class.java)
            } else null
        }
    }

    /**
     * Suspends until the callback fires, with 20 items per page and the tab's enum name as the
     * type. Both callback paths clear refreshing and resume. A failure resumes with null after
     * showing the error view, while the continuation is still active.
     */
    private suspend fun requestRecommend() = suspendCancellableCoroutine<PickStarListInfo?> { continuation ->
        recommend.page_num = currentPage
        recommend.labels = null
        recommend.page_size = 20
        recommend.type = type.name
        // Page 1 clears the stored ids and sends none. Later pages send whatever the last response
        // returned.
        recommend.recommend_ids = if (currentPage == 1) {
            recommendIds = null
            null
        } else {
            recommendIds
        }
        RetrofitRepo.getInstance()
            .getPickStarPage(recommend)
            .setClass(PickStarListInfo::class.java)
            .enqueue(object : RequestCallback<PickStarListInfo> {
                private fun handleSuccess(result: PickStarListInfo?) {
                    // The stored ids are replaced only when a response carries them; otherwise the
                    // previous ids are kept.
                    result?.data?.recommend_ids?.let { recommendIds = it }
                    lastRequestFailed = false
                    refreshing = false
                    continuation.resume(result)
                }

                private fun handleFailure(result: PickStarListInfo?) {
                    if (continuation.isActive) {
                        setErrorView(result)
                    }
                    lastRequestFailed = true
                    refreshing = false
                    continuation.resume(null)
                }

                override fun onRequestSuccess(r: PickStarListInfo?) {
                    handleSuccess(r as PickStarListInfo?)
                }

                override fun onRequestFailure(r: PickStarListInfo?) {
                    handleFailure(r as PickStarListInfo?)
                }
            })
    }

    /**
     * Resumes with the returned items, or null on failure, so a failed call just means page 1 has
     * no pinned users.
     */
    private suspend fun requestUserPortrayal(pageCount: Int) = suspendCoroutine<List<PickStarInfo>?> {continuation ->
        RetrofitRepo.getInstance()
            .getRecommendPortrayal(pageCount)
            .setClass(PickStarListInfo::class.java)
            .enqueue(object : RequestCallback<PickStarListInfo> {
                override fun onRequestSuccess(r: PickStarListInfo?) {
                    handleSuccess(r as PickStarListInfo?)
                }

                override fun onRequestFailure(r: PickStarListInfo?) {
                    handleFailure(r as PickStarListInfo?)
                }

                private fun handleSuccess(r: PickStarListInfo?) {
                    continuation.resume(r?.data?.items)
                }

                private fun handleFailure(r: PickStarListInfo?) {
                    continuation.resume(null)
                }

            })
    }

    /**
     * On page 1 an empty result shows the empty view and ends load-more; otherwise the list is
     * replaced. On a later page an empty result ends load-more; otherwise rows are appended after
     * guild entries are merged in, offset by the number of rows already loaded.
     */
    private fun setData(listResult: PickStarListInfo?) {
        refreshing = false
        mSmartAnchor?.c()
        val sourceList = listResult?.data?.items
        val familyList = listResult?.data?.room_insert
        if (currentPage == 1) {
            if (sourceList.isNullOrEmpty()) {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, getHintText())
                mAdapter.setEmptyView(emptyView)
                loadMoreModule.loadMoreEnd()
            } else {
                val list = combineList(sourceList, familyList, 0)
                mAdapter.setList(list)
            }
        } else {
            if (sourceList.isNullOrEmpty()) {
                loadMoreModule.loadMoreEnd()
            } else {
                val list = combineList(sourceList, familyList, mAdapter.getDefaultItemCount())
                mAdapter.addData(list)
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * A failed page 1 clears the list and shows a no-network, empty-tab or generic error view, in
     * that order of checks. A failed later page whose result still reports success ends load-more;
     * any other failure lowers currentPage so the same page is asked for again.
     */
    private fun setErrorView(listResult: PickStarListInfo?) {
        mSmartAnchor?.c()
        if (currentPage == 1) {
            if (!NetworkUtils.a(requireContext())) {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦")
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
            } else if (listResult?.isSuccess == true) {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, getHintText())
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
            } else {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, "加载出错，请稍后重试")
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
            }
        } else {
            if (listResult?.isSuccess == true) {
                loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * Inflates a new view on every call, filling in the given image and text.
     */
    private fun createEmptyView(img: Int, text: String): View {
        val emptyView = View.inflate(requireContext(), R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.img_view).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.tv_hint_text).text = text
        return emptyView
    }

    /**
     * CHATED and any type not listed get the "no chats yet" text.
     */
    private fun getHintText(): String {
        return when (type) {
            PPFRIENDTYPE.RECOMMEND -> "暂时还没有主播可以推荐哦"
            PPFRIENDTYPE.SAME_CITY -> "附近暂时还没有主播可以聊天哦"
            PPFRIENDTYPE.NEW_PICK_STAR -> "暂时还没有新人可以推荐哦"
            else -> "你还没有和人聊过哦"
        }
    }

    /**
     * Removes this observer and unregisters requests tagged TAG, a tag only chatUpToAnchor sets.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
    }

    /**
     * The tab-switch payload is a tab title, and only the matching tab reloads. It is ignored
     * while isFirstVisible is true, which leaves the first display to onInitLazyData. The pay
     * notification is ignored when the fragment is detached or not resumed.
     */
    override fun onDataChanged(issueKey: IssueKey?, o: Any?) {
        when (issueKey) {
            IssueKey.PP_ISSUE_ATTENTION_USER -> {
                updateAttention(o, true)
            }
            IssueKey.PP_ISSUE_CANCEL_ATTENTION_USER -> {
                updateAttention(o, false)
            }
            IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB -> {
                if (isFirstVisible) {
                    return
                }
                if (o as String == type.title) {
                    if (type.title == PPFRIENDTYPE.SAME_CITY.title) {
                        requestLocation()
                    } else {
                        currentPage = 1
                        loadNewData()
                    }
                }
            }
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                if (getContext() == null || !isResumed) {
                    return
                }
                if (o != null && o is PayMoneyBean) {
                    if (o.isNetNotify) {
                        showPayTip()
                    } else {
                        showPayLiveDialog()
                    }
                } else {
                    showPayLiveDialog()
                }
            }
            else -> {
            }
        }
    }

    //更新用户关注
    private fun updateAttention(o: Any?, isAttention: Boolean) {
        // A row matches only when the payload is a Long equal to its id. Without a match nothing
        // changes. The key name is passed as the change payload to notifyItemChanged.
        val targetUserId = o as Long?

        val index = mAdapter.data.indexOfFirst { o is Long && (it as? PickStarInfo)?.id == o }
        if (index == -1) return
        (mAdapter.data[index] as PickStarInfo).follow = isAttention
        mAdapter.notifyItemChanged(index, IssueKey.PP_ISSUE_ATTENTION_USER.name)
    }

    // 按公会条目的 index 把公会条目插入到当前页的列表中
    private fun combineList(
        sourceList: MutableList<PickStarInfo>?,
        familyList: List<PPFamilyListItemInfo>?,
        position: Int
    ): MutableList<PickStarInfo> {
        // The guild entry index counts from the first loaded row, and position is how many rows
        // were loaded before this page. Only entries inside this page's range are inserted,
        // straight into sourceList. For example, with position 20 and 20 new items the range is 20
        // to 39: index 25 goes to slot 5, while index 45 and a null index (-1) are skipped.
        val list = sourceList ?: mutableListOf()
        try {
            if (!familyList.isNullOrEmpty()) {
                // The range end is fixed before inserting, so inserted entries do not widen it.
                val listSize = list.size + position
                familyList.forEach {
                    val index = it.index ?: -1
                    if (index in position until listSize) {
                        val listItem = PickStarInfo()
                        listItem.listType = 2
                        listItem.familyItemInfo = it
                        list.add(index - position, listItem)
                    }
                }
            }
        } catch (e: Exception) {
            // If an insert throws, the stack trace is printed and the list is returned with
            // whatever was inserted so far.
            e.printStackTrace()
        }
        return list
    }

    /**
     * An empty pinned list clears recommendTopUserSet and returns the source unchanged. Otherwise
     * the LinkedHashSet keeps the pinned users first and drops later duplicates, so pinned [A, B]
     * and page [B, C] give [A, B, C]. A missing result or data object is created to hold the
     * merged items.
     */
    private fun combineTopList(topList: List<PickStarInfo>?, source: PickStarListInfo?): PickStarListInfo? {
        if (topList.isNullOrEmpty()) {
            recommendTopUserSet = emptySet()
            return source
        }
        val set = LinkedHashSet<PickStarInfo>(topList).apply {
            recommendTopUserSet = this
        }
        source?.data?.items?.let {
            if (it.isNotEmpty()) {
                set.addAll(it)
            }
        }
        val resultBuilder = source ?: PickStarListInfo()
        val dataBuilder = resultBuilder.data ?: PPPickStarItemInfo().also { resultBuilder.data = it }
        dataBuilder.items = set.toMutableList()
        return resultBuilder
    }

    // 去掉已经在置顶列表中出现过的用户
    private fun filterTopList(listResult: PickStarListInfo?) = listResult.also {
        val source = it?.data?.items
        if (!source.isNullOrEmpty() && recommendTopUserSet.isNotEmpty()) {
            val iterator = source.iterator()
            while (iterator.hasNext()) {
                if (recommendTopUserSet.contains(iterator.next())) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * The layout this fragment inflates, pp_fragment_anchor.
     */
    override fun getLayoutId() = R.layout.pp_fragment_anchor
}
