/*
 * Shows a paged list of dynamic posts whose source depends on `type`, `from` and `userId`, with
 * pull-to-refresh, load-more and, for the default type only, a banner header of love-story ranks.
 * Page 1 is loaded on lazy init, on pull-to-refresh, and when the shared view model emits 1; later
 * pages come from load-more. Every list request reports to the fragment's own callbacks, and the
 * shared `currentPage` decides whether a result replaces the list or is appended to it. Row taps
 * lead to chat, say-hello or chat-up, profile, video playback, like and delete. Like and delete
 * changes are not applied to the row directly: they are broadcast through `DataChangeNotification`
 * and applied when `onDataChanged` receives them. Requests tagged with `TAG` and the observers are
 * released in `onDestroyView`.
 */
package com.elvedor.android.fragment

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.viewmodel.MainViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.PPLoverStoryListActivity
import com.elvedor.android.activity.VideoDetailActivity
import com.elvedor.android.adapter.LoveStoryDynamicBannerAdapterN
import com.elvedor.android.adapter.PPDynamicListAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.LoveStoryRankResult
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.bean.PPDYNAMICTYPE
import com.elvedor.android.bean.PPDynamicDataInfo
import com.elvedor.android.bean.PPDynamicInfo
import com.elvedor.android.bean.PPLoveStoryBannerInfo
import com.elvedor.android.bean.PPLoveStoryDynamicBannerInfo
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.RankItem
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.view.StrikeUpHomeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import com.zhpan.bannerview.BannerViewPager
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * The fragment is its own refresh listener, load-more listener, change observer and callback for
 * the feed request, so feed results always arrive in `onRequestSuccess` and `onRequestFailure`
 * below.
 */
@NBSInstrumented
class PPDynamicListFragment() : LocalFragment(), OnLoadMoreListener,
    OnDataChangeObserver, RequestCallback<PPDynamicDataInfo>, OnRefreshListener {
    companion object{
        /**
         * The factory assigns the three settings after construction. `mAdapter` reads them once on
         * first access, so they must be set before the view is initialised.
         */
        fun create(type: PPDYNAMICTYPE, userId: Long?=null, from: PPDYNAMICTYPE) = PPDynamicListFragment().apply {
            this.type = type
            this.userId = userId
            this.from = from
        }
    }

    /**
     * Inflated only for the DEFAULT type. It stays null otherwise, and then `bindBannerData` does
     * nothing.
     */
    var headerViews: View? = null
    /**
     * Set and cleared by the Lottie listener in `initRV`. The chat-up branch checks it so that no
     * new chat-up starts while a gift animation is playing; the say-hello branch does not check
     * it.
     */
    var isAnimPlaying: Boolean = false

    /**
     * These three fields remember the latest chat-up target so that the pay-confirmation dialog
     * can retry with `check = false`. A newer chat-up overwrites them, so the retry always goes to
     * the most recent target.
     */
    private lateinit var mChatUpDynamicInfo: PPDynamicInfo
    private var mChatUpPosition = 0
    private lateinit var mChatUpView: View
    /**
     * Kept so that `showPayLiveDialog` can skip creating a second dialog while one is already
     * showing.
     */
    var mPayLiveDialog : PPUnifyPayDialog? = null

    var userId: Long? = null
    val TAG = "PPDynamicListFragment"

    /**
     * Built lazily with whatever `from`, `userId` and `type` hold at first access, which happens
     * in `initRV`.
     */
    val mAdapter: PPDynamicListAdapter by lazy { PPDynamicListAdapter(from,userId,type) }
    val loadMoreModule: BaseLoadMoreModule by lazy { mAdapter.loadMoreModule }
    /**
     * One-based page index. Refresh resets it to 1, `onLoadMore` increments it, and a failed
     * load-more decrements it so that the same page is requested again.
     */
    var currentPage = 1



    /**
     * Scoped to the activity, so it is shared with other fragments in the same activity. Its int
     * value is used as a refresh signal.
     */
    private val mRefreshMMCircleViewModel: MainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    // Skips the first refresh notification; kept across view recreation
    private var isInitLazy = true

    override fun getLayoutId(): Int = R.layout.pp_fragment_dynamic_list

    /**
     * The three observers registered here are removed in `onDestroyView`. The LiveData observer is
     * tied to the view's lifecycle.
     */
    override fun onInitFastData() {
        initRV()
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_DYNAMIC_USER_THUMB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_DYNAMIC_DELETE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)

        val showType = mRefreshMMCircleViewModel.intLiveData
        showType.observe(viewLifecycleOwner){
            showType->
            if(showType!=null){
                //1是通知刷新mm圈
                if(showType == 1){
                    // LiveData gives a new observer the latest value it holds, so the first 1 is
                    // swallowed here. A first value other than 1 leaves the flag set.
                    if (isInitLazy) {
                        isInitLazy = false
                        return@observe
                    }
                    // A signal that arrives while the fragment is not resumed is dropped, not
                    // deferred. Unlike `onRefresh`, this path does not reload the banner ranks.
                    if(!isResumed){
                        return@observe
                    }
                    currentPage = 1
                    requestData()
                }
            }
        }
    }

    var type = PPDYNAMICTYPE.DEFAULT
    var from = PPDYNAMICTYPE.DEFAULT


    /**
     * First load: page 1 of the feed, plus the rank list for the banner.
     */
    override fun onInitLazyData() {
        requestData()
        requestLoveStoryRank()
    }

    /**
     * Runs after the adapter is attached to the RecyclerView. The banner follows the view
     * lifecycle, not the fragment lifecycle, and the `moveAction` text opens the full love-story
     * list.
     */
    private fun addHeaderViews() {
        if(type == PPDYNAMICTYPE.DEFAULT) {
            headerViews?.let { mAdapter.removeHeaderView(it) }
            headerViews = LayoutInflater.from(activity)
                .inflate(R.layout.love_story_entry_header_view, null)
            val bannerView: BannerViewPager<PPLoveStoryDynamicBannerInfo>? =
                headerViews?.findViewById(R.id.picBanner)
            bannerView?.setAdapter(LoveStoryDynamicBannerAdapterN())

            bannerView?.setLifecycleRegistry(viewLifecycleOwner.lifecycle)

            bannerView?.b(3000)
            bannerView?.i(8)

            headerViews?.let {
                mAdapter.addHeaderView(it)
            }

            headerViews?.findViewById<TextView>(R.id.moveAction)?.let {
                it.setOnClickListener { v ->
                    PPLoverStoryListActivity.start(activity)
                }
            }
        }
    }

    /**
     * Looks the banner up through `headerViews`. For any type without a header, the data is
     * quietly discarded.
     */
    private fun bindBannerData(listData: List<PPLoveStoryDynamicBannerInfo>){
        val bannerView: BannerViewPager<PPLoveStoryDynamicBannerInfo>? = headerViews?.findViewById(R.id.picBanner)
        bannerView?.a(listData)
    }

    /**
     * Maps each rank item to a banner entry holding its cover URL and id, then groups the entries
     * three per banner page. Example: 7 items give pages of 3, 3 and 1. A null list gives an empty
     * page list, which is still bound.
     */
    fun convertData(item: List<RankItem>?){
        val bannerInfos = item?.map {
            val loveStoryBannerInfo = PPLoveStoryBannerInfo()
            loveStoryBannerInfo.pic = it.cover?.url
            loveStoryBannerInfo.love_story_id = it.id
            loveStoryBannerInfo
        }

        val loveStoryBanner = ArrayList<PPLoveStoryDynamicBannerInfo>()
        bannerInfos?.chunked(3)?.forEach {
            val info = PPLoveStoryDynamicBannerInfo()
            info.data = ArrayList<PPLoveStoryBannerInfo>()
            info.data?.addAll(it)
            loveStoryBanner.add(info)
        }

        bindBannerData(loveStoryBanner)

    }

    private fun initRV() {
        // The swipe listener calls `onRefresh`. The end-of-list footer text reads "already at the
        // bottom".
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartDynamic).setOnRefreshListener(this);
        requireView().findViewById<RecyclerView>(R.id.mRVDynamic).layoutManager =
            LinearLayoutManager(requireContext())
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true;
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false;
        loadMoreModule.loadMoreView = PPRoomListMoreView("已经到底了哦~");

        // Only taps on these view ids reach the child-click listener below.
        mAdapter.addChildClickViewIds(
            R.id.mIVThumb,
            R.id.mIVVideoCover,
            R.id.mIVAvatar,
            R.id.mLLUserTags,
            R.id.img_anchor_action
        );
        requireView().findViewById<RecyclerView>(R.id.mRVDynamic).setAdapter(mAdapter)

        // The header is added after the adapter is set and only for the DEFAULT type. Once added,
        // it sits above every data row.
        addHeaderViews()

        // An anonymous `fun` is used, so each bare `return` inside leaves only the click handler.
        // The adapter data is cast to `PPDynamicInfo` without a check.
        this.mAdapter.setOnItemChildClickListener(fun(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
            @Suppress("UNCHECKED_CAST")
            val data = adapter.data as MutableList<PPDynamicInfo>
            when (view.id) {
                // The selected state means this user has already been greeted or chatted up, so
                // the tap opens a private RongIM conversation. Otherwise `getPickStar` decides:
                // null or any value other than 1 leads to a paid chat-up, and 1 leads to a plain
                // say-hello.
                R.id.img_anchor_action -> {
                    if(view.isSelected){
                        RongIM.getInstance().startConversation(
                            this.context,
                            Conversation.ConversationType.PRIVATE,
                            data[i].user_id.toString(),
                            data[i].nickname
                        )
                    }else{
                        val pickStar = UserUtils.getPickStar()
                        if (pickStar == null || pickStar != 1) {
                            if(isAnimPlaying) return
                            chatUpToAnchor(data[i], i, view)
                        } else {
                            sayHelloToUser(data[i], i, view)
                        }
                    }


                }
                R.id.mIVAvatar -> {

                    // Despite its name, this holds the poster's user id, which is sent as the
                    // tracking content.
                    val position: Long = data[i].user_id
                    // The one-based row number is formatted with the "000" pattern and appended to
                    // the tracking key, which differs for DEFAULT and FOLLOW lists.
                    val dynamicSeq = StringUtils.formatNumber("000", (i + 1).toLong())

                    if(from == PPDYNAMICTYPE.DEFAULT){
                        when(type){
                            PPDYNAMICTYPE.DEFAULT->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t04l+$dynamicSeq", position)
                            PPDYNAMICTYPE.FOLLOW->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t08l+$dynamicSeq", position)
                            else -> {}
                        }
                    }

                    // Passes the user ids of every loaded row plus the tapped index, so the
                    // profile screen opens on this user within the whole list.
                    val userIdList = data.map { item-> item.user_id.toString() }
                    PPUIManager.openPersonInfo(
                        ArrayList(userIdList),
                        requireContext(),
                        position = i
                    )

                }
                R.id.mIVThumb -> {
                    onDynamicThumb(data[i], i, view)
                }
                R.id.mIVVideoCover -> {
                    // A post with no files does not respond to the cover tap.
                    if (data[i].files.isNullOrEmpty()) return

                    val itemId = StringUtils.formatNumber("000", (i + 1).toLong())

                    // PERSONAL lists are tracked with their own key whatever `from` is. DEFAULT
                    // and FOLLOW lists are tracked only when opened from DEFAULT.
                    if(type ==PPDYNAMICTYPE.PERSONAL){
                        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af004t02l+$itemId", data[i].user_id)
                    }
                    if(from == PPDYNAMICTYPE.DEFAULT){
                        when(type){
                            PPDYNAMICTYPE.DEFAULT-> SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t01l+$itemId", data[i].user_id)

                            PPDYNAMICTYPE.FOLLOW-> SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t05l+$itemId", data[i].user_id)
                            else -> {}
                        }
                    }

                    // Only the first file's URL is sent, as a one-item list, with the start index
                    // fixed at 0.
                    val intent = Intent(context, VideoDetailActivity::class.java)
                    intent.putExtra(
                        "EXTRA_VIDEO_POSITION", 0
                    )
                    val urlList: ArrayList<String> =
                        ArrayList()
                    urlList.add(data.get(i).files!!.get(0)?.url!!)
                    intent.putStringArrayListExtra("EXTRA_VIDEO_DATA",urlList)
                    startActivity(intent)
                    }
                // Only sends the delete request. The row disappears later, when the success
                // notification reaches `onDataChanged`.
                R.id.mLLUserTags -> {
                    deleteDynamic(data[i])
                }
            }
        })

        // The listener is attached once per view. End and cancel both hide the animation view and
        // clear `isAnimPlaying`; `view?` is used because these callbacks can arrive after the view
        // is gone.
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).addAnimatorListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                isAnimPlaying = true
            }

            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.img_anim)?.let {
                    it.visibility = View.GONE
                }
                isAnimPlaying = false
            }

            override fun onAnimationCancel(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.img_anim)?.let {
                    it.visibility = View.GONE
                }
                isAnimPlaying = false
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })


    }

    /**
     * On success it marks the item and the button as greeted, so the next tap opens the
     * conversation, then hands the result and user id to `sendGreetings`. Failure shows the server
     * message, or a generic network-error text when there is none.
     */
    private fun sayHelloToUser(item: PPDynamicInfo, position: Int, view: View) {
        // Uses the same tracking keys as the chat-up path, chosen by `type` when `from` is
        // DEFAULT.
        val itemId = StringUtils.formatNumber("000", (position + 1).toLong())

        if(from == PPDYNAMICTYPE.DEFAULT){
            when(type){
                PPDYNAMICTYPE.DEFAULT->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t02l+$itemId", item.user_id)
                PPDYNAMICTYPE.FOLLOW->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t06l+$itemId", item.user_id)
                else -> {}
            }
        }

        RetrofitRepo.getPpApiService()
            .sayHello(item.user_id.toString())
            .setClass(PPSayHelloResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<PPSayHelloResult> {
                override fun onRequestFailure(result: PPSayHelloResult?) {
                    onSayHelloFailure(result)
                }

                override fun onRequestSuccess(result: PPSayHelloResult?) {
                    onSayHelloSuccess(result)
                }

                fun onSayHelloSuccess(result: PPSayHelloResult?) {
                    item.say_hello = true
                    view.isSelected = true
                    if(view is StrikeUpHomeView){
                        view.applyChatState(true, true)
                    }
                    sendGreetings(result, item.user_id.toString())

                }

                fun onSayHelloFailure(result: PPSayHelloResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "网络请求错误")
                }
            })


    }

    /**
     * `check` defaults to true. The dialog's retry passes false after the user agrees to pay the
     * chat cost.
     */
    fun chatUpToAnchor(item: PPDynamicInfo, position: Int, view: View, check : Boolean = true) {
        mChatUpDynamicInfo = item;
        mChatUpPosition = position
        mChatUpView = view


        val itemId = StringUtils.formatNumber("000", (position + 1).toLong())

        if(from == PPDYNAMICTYPE.DEFAULT){
            when(type){
                PPDYNAMICTYPE.DEFAULT->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t02l+$itemId", item.user_id)
                PPDYNAMICTYPE.FOLLOW->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t06l+$itemId", item.user_id)
                else -> {}
            }
        }

        RetrofitRepo.getPpApiService().chatUp(item.user_id.toString(), check).setTag(TAG)
            .setClass(PPChatUpResult::class.java)
            .enqueue(object : RequestCallback<PPChatUpResult> {
                override fun onRequestSuccess(result: PPChatUpResult?) {
                    onChatUpSuccess(result)
                }
                fun onChatUpSuccess(result: PPChatUpResult?) {
                    // Makes sure RongIM has this user's info before any conversation is opened
                    // from the now-selected button.
                    PPUserGroupData.instance.ensureRongUserInfo(item.user_id);
                    val giftName = result?.data?.gift_name
                    // The gift named in the response chooses which animation plays. While it
                    // plays, `isAnimPlaying` blocks further chat-ups.
                    showUserSayHelloAnim(giftName)
                    item.chat_up = true
                    view.isSelected = true
                    if(view is StrikeUpHomeView){
                        view.applyChatState(true, true)
                    }
                }

                override fun onRequestFailure(result: PPChatUpResult?) {
                    onChatUpFailure(result);
                }

                fun onChatUpFailure(result: PPChatUpResult?) {
                    val code = result?.code
                    // Only error 505018 opens the pay dialog, which asks whether to keep chatting
                    // and pay for the whole conversation until both users follow each other.
                    // Confirming calls this method again with the stored target and `check =
                    // false`; every other failure only shows a toast.
                    if(code!= null && code== ResultCode.ERROR_CODE_505018.code){
                        //弹窗引导付费
                        PPTipDialog.DialogStepBuilder.create()
                            .setContext(this@PPDynamicListFragment.context)
                            .createTitleSteps("是否继续搭讪并付费聊天")
                            .createContentSteps("如果您主动向对方发起聊天会话，在互相关注之前，您将全程支付对方的聊天费用")
                            .setCancelText("取消").setConfirmText("仍要付费聊天").setConfirmListener {
                                chatUpToAnchor(mChatUpDynamicInfo, mChatUpPosition, mChatUpView, false)
                            }.build().show()
                    }else{
                        PromptUtils.showToast(result?.getServerMsg() ?: "网络请求错误");
                    }

                }
            })
    }

    /**
     * Does nothing while a previous dialog is still showing. Otherwise it creates a new dialog
     * each time.
     */
    private fun showPayLiveDialog() {
        if(mPayLiveDialog?.isShowing == true) return
        mPayLiveDialog = PPUnifyPayDialog(this@PPDynamicListFragment.context, true)

        mPayLiveDialog?.show()
    }

    /**
     * Leads to the same dialog as `showPayLiveDialog`, so both branches in `onDataChanged` have
     * the same visible result.
     */
    private fun showPayTip() {
        showPayLiveDialog()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<LottieAnimationView>(R.id.img_anim)?.let {
            it.cancelAnimation()
        }

    }

    /**
     * Maps gift names to asset folders: love letter to `love_paper`, paper crane to `crane`, lucky
     * star to `star`, blue rose to `flower`. Any other or null name keeps `love_paper`. Example: a
     * paper crane loads `crane/images` and `crane/data.json`. The view is made visible here and
     * hidden again by the listener set in `initRV`.
     */
    fun showUserSayHelloAnim(giftName: String?){
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).visibility = View.VISIBLE
        var animId = "love_paper"
        when(giftName){
            "情书" -> animId = "love_paper"
            "千纸鹤" -> animId = "crane"
            "幸运星" -> animId = "star"
            "蓝色妖姬" -> animId = "flower"
        }
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).setImageAssetsFolder("${animId}/images")
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).setAnimation("${animId}/data.json")
        requireView().findViewById<LottieAnimationView>(R.id.img_anim).playAnimation()

    }


    /**
     * Pull-to-refresh resets paging and reloads both the feed and the banner ranks.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        requestData()
        requestLoveStoryRank()

    }

    /**
     * Only a non-null, successful result broadcasts `PP_DYNAMIC_DELETE`; this fragment's own
     * observer then removes the row. Any other outcome shows "delete failed".
     */
    private fun deleteDynamic(item: PPDynamicInfo){
        RetrofitRepo.getPpApiService().deleteDynamic(item.id).setTag(TAG).setClass(BaseResult::class.java).enqueue(object:RequestCallback<BaseResult>{
            override fun onRequestSuccess(result: BaseResult?) {
                if(result != null && result.isSuccess){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_DYNAMIC_DELETE, item)
                }else{
                    PromptUtils.showToast("删除失败")
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast("删除失败")
            }

        })

    }

    /**
     * CLOSEFRIEND uses the intimate-friends endpoint and ignores `userId`. Every other type passes
     * `userId` and the enum name. The page size of 10 must match the `< 10` end checks in the
     * result handlers.
     */
    private fun requestData() {

        val request = if(type == PPDYNAMICTYPE.CLOSEFRIEND){
            RetrofitRepo.getPpApiService().getIntimateDynamic(currentPage, 10)
        }else{
            RetrofitRepo.getPpApiService().getDynamicPage(
                userId,
                currentPage,
                10,
                type.name
            )
        }
        val page = currentPage
        request.setClass(PPDynamicDataInfo::class.java)
            .setTag(TAG).enqueue(object : RequestCallback<PPDynamicDataInfo> {
                override fun onRequestSuccess(result: PPDynamicDataInfo?) {
                    if (page == currentPage) this@PPDynamicListFragment.onRequestSuccess(result)
                }

                override fun onRequestFailure(result: PPDynamicDataInfo?) {
                    if (page == currentPage) this@PPDynamicListFragment.onRequestFailure(result)
                }
            })
    }

    /**
     * Requested for every type, but only DEFAULT has a header to show it. A failure is ignored, so
     * the banner keeps whatever it showed before.
     */
    private fun requestLoveStoryRank(){
        RetrofitRepo.getPpApiService().loveStoryRank.setClass(LoveStoryRankResult::class.java)
            .setTag(TAG).enqueue(object : RequestCallback<LoveStoryRankResult> {
                override fun onRequestSuccess(result: LoveStoryRankResult?) {
                    handleSuccess(result)
                }

                override fun onRequestFailure(result: LoveStoryRankResult?) {
                    handleFailure(result)
                }

                private fun handleSuccess(result: LoveStoryRankResult?) {
                    if (result != null) {
                        result.data?.ranking_list?.toMutableList()
                            ?.let { convertData(it) }
                    }
                }

                private fun handleFailure(result: LoveStoryRankResult?) {
                }
            })
    }

    /**
     * Screen start and end are reported in pairs under the same screen key on every resume and
     * pause.
     */
    override fun onResume() {
        super.onResume()
        SensorsUtils.getInstance().reportScreenStart("Af006")
    }
    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af006")
    }

    /**
     * One endpoint both likes and unlikes. `self_like`, read when the response arrives, picks the
     * message. The item is never changed here: the `PP_DYNAMIC_USER_THUMB` broadcast flips it,
     * straight away for an unlike and only after the scale animation ends for a new like.
     */
    private  fun onDynamicThumb(item: PPDynamicInfo, position: Int, view: View){
        val itemId = StringUtils.formatNumber("000", (position + 1).toLong())
        if(from == PPDYNAMICTYPE.DEFAULT){
            when(type){
                PPDYNAMICTYPE.DEFAULT->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t03l+$itemId", item.user_id)
                PPDYNAMICTYPE.FOLLOW->  SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t07l+$itemId", item.user_id)
                else -> {}
            }
        }
        RetrofitRepo.getPpApiService().getDynamicLikes(item.id)
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .enqueue(object:RequestCallback<BaseResult>{
                override fun onRequestSuccess(result: BaseResult?) {
                    if(result != null && result.isSuccess){
                        if(item.self_like == true){
                            PromptUtils.showToast("取消成功")
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_DYNAMIC_USER_THUMB, item)
                        }else{
                            PromptUtils.showToast("点赞成功")
                            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_scale_dynamic_like)
                            view.startAnimation(animation)
                            animation.setAnimationListener(object: Animation.AnimationListener{
                                override fun onAnimationStart(animation: Animation?) {
                                }

                                override fun onAnimationEnd(animation: Animation?) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_DYNAMIC_USER_THUMB, item)
                                }

                                override fun onAnimationRepeat(animation: Animation?) {
                                }

                            })
                        }
                    }else{
                        if(item.self_like == true){
                            PromptUtils.showToast("取消失败")
                        }else{
                            PromptUtils.showToast("点赞失败")
                        }
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if(item.self_like == true){
                        PromptUtils.showToast("取消失败")
                    }else{
                        PromptUtils.showToast("点赞失败")
                    }
                }
            })
    }

    /**
     * On page 1 the list is replaced. An empty result shows the empty view, and fewer than 10 rows
     * ends paging. On later pages, rows are appended and a short or empty page ends paging.
     * Example: page 1 with 7 rows is set and then ended; page 3 with 10 rows is appended and `o`
     * is called.
     */
    override fun onRequestSuccess(result: PPDynamicDataInfo?) {
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartDynamic)?.c()
        val data =result?.getData()?.items
        //首次加载
        if (currentPage == 1) {
            mAdapter.setList( data)
            // An empty result still reaches `setList` first, so rows from an earlier load are
            // cleared before the empty view appears.
            if(data.isNullOrEmpty()){
                mAdapter.setEmptyView(createEmptyView(getEmptyHitTextDrawable(), getEmptyHitText(), requireContext()))
                return
            }
            if(data.size < 10){
                //点后再出现已经到底的文字
                loadMoreModule.loadMoreEnd()
                return
            }

        } else {
            //加载更多
            if (data.isNullOrEmpty()) {
                //点后再出现已经到底的文字
                loadMoreModule.loadMoreEnd()
                return
            }
            mAdapter.addData(data)
            if(data.size < 10){
                //点后再出现已经到底的文字
                loadMoreModule.loadMoreEnd()
                return
            }
            loadMoreModule.loadMoreComplete()

        }
    }


    /**
     * Gravity depends on `from`: centred for DEFAULT, horizontally centred for PERSONAL, and left
     * as the layout's default for other values.
     */
    fun createEmptyView(
        img: Int,
        text: String,
        context: Context
    ): View {
        val emptyView: View =
            View.inflate(context, R.layout.pp_user_friends_empty, null)
        val layoutEmpty: LinearLayout =
            emptyView.findViewById<LinearLayout>(R.id.layoutEmpty)

        when(this@PPDynamicListFragment.from){
            PPDYNAMICTYPE.DEFAULT-> {
                layoutEmpty.gravity = Gravity.CENTER
            }
             PPDYNAMICTYPE.PERSONAL->{
                layoutEmpty.gravity = Gravity.CENTER_HORIZONTAL
            }
            else->{

            }
        }
        val imgUserFriendsEmpty: ImageView = emptyView.findViewById<ImageView>(R.id.imgUserFriendsEmpty)
        imgUserFriendsEmpty.setImageResource(img)
        val tvUserFriendsEmpty: TextView = emptyView.findViewById<TextView>(R.id.tvUserFriendsEmpty)
        tvUserFriendsEmpty.setText(text)

        return emptyView
    }

    /**
     * Cancels every request tagged with `TAG` and removes the observers registered in
     * `onInitFastData`.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * A failed first page shows the no-network view when `NetworkUtils.a` returns false, an error
     * view when the result is missing or unsuccessful, and otherwise the normal empty view.
     */
    override fun onRequestFailure(result: PPDynamicDataInfo?) {
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartDynamic)?.c()
        if(currentPage == 1){
            if(!NetworkUtils.a(requireContext())){
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦", requireContext()))
                return
            }
            if(result==null || !result.isSuccess){
                mAdapter.setEmptyView(createEmptyView(getEmptyHitTextDrawable(), "加载出错，请稍后重试", requireContext()))
                return
            }
            mAdapter.setEmptyView(createEmptyView(getEmptyHitTextDrawable(), getEmptyHitText(), requireContext()))
            return
        }else{
            // On a later page, a result that reports success but arrives here is treated as the
            // end of the list.
            if(result != null && result.isSuccess){
                //点后再出现已经到底的文字
                loadMoreModule.loadMoreEnd()
                return
            }
            // Example: loading page 3 fails, so `currentPage` drops back to 2, and the next
            // `onLoadMore` asks for page 3 again. Page 1 is never decremented.
            if (currentPage>1){
                currentPage--
            }
            loadMoreModule.loadMoreFail()

        }

    }

    /**
     * Only CLOSEFRIEND has its own empty image.
     */
    private fun getEmptyHitTextDrawable() : Int {
        return when(type){
            PPDYNAMICTYPE.CLOSEFRIEND -> R.drawable.pp_icon_dynamic_close_friend_empty
            else -> R.drawable.pp_icon_dynamic_empty
        }
    }

    /**
     * The inner `when` is an expression, so it must cover every `PPDYNAMICTYPE` value. Adding a
     * value to that enum requires a new branch here.
     */
    private fun getEmptyHitText() : String {
        return when(type) {
            PPDYNAMICTYPE.CLOSEFRIEND ->  "前没有密友动态 快去寻找密友吧~"
            else ->
                when( from) {
                    PPDYNAMICTYPE.DEFAULT , PPDYNAMICTYPE.FOLLOW -> "没有发现任何动态"
                    PPDYNAMICTYPE.PERSONAL-> "Ta还没有发布动态"
                    PPDYNAMICTYPE.CLOSEFRIEND -> "前没有密友动态 快去寻找密友吧~"
                }
        }

    }

    /**
     * Increments before requesting. A failure undoes the increment in `onRequestFailure`.
     */
    override fun onLoadMore() {
        currentPage++
        requestData()
    }

    /**
     * Rows are matched by post id. When a broadcast item is not in this list, `-1` is returned and
     * the broadcast is ignored.
     */
    override fun onDataChanged(issue: IssueKey?, item: Any?) {
        when(issue){
            IssueKey.PP_DYNAMIC_USER_THUMB -> {
                val dynamicInfo: PPDynamicInfo = item as PPDynamicInfo
                val position = mAdapter.data.indexOfFirst { it.id == dynamicInfo.id }
                if(position == -1) return
                val dynamic = mAdapter.data[position]
                // Flips `self_like` and adjusts the count. Example: false with 4 likes becomes
                // true with 5. A null count becomes 1 on a like or 0 on an unlike. The payload
                // asks the adapter for a partial rebind of that row.
                val selfLike = dynamic?.self_like ?: false
                dynamic?.self_like = !selfLike
                if (selfLike) {
                    dynamic?.likes_count = (dynamic?.likes_count ?: 1) - 1
                } else {
                    dynamic?.likes_count = (dynamic?.likes_count ?: 0) + 1
                }
                mAdapter.notifyItemChanged(position, "PP_DYNAMIC_THUMB");

            }
            IssueKey.PP_DYNAMIC_DELETE -> {
                val dynamicInfo: PPDynamicInfo = item as PPDynamicInfo
                val position = mAdapter.data.indexOfFirst { it.id == dynamicInfo.id }
                if(position == -1) return
                mAdapter.removeAt(position)
            }
            // Only a fragment that has a context and is resumed reacts, so hidden fragments in the
            // same activity do not open the dialog.
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG->{
                if( this@PPDynamicListFragment.context == null || !this@PPDynamicListFragment.isResumed()){
                    return;
                }
                if (item is PayMoneyBean && item.isNetNotify()) {
                    showPayTip()
                } else {
                    showPayLiveDialog()
                }
            }
            else -> {}

        }

    }
}
