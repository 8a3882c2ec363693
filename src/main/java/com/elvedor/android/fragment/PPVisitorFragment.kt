/*
 * Shows a paged, pull-to-refresh list of users fetched from the visitor-list endpoint, twenty per
 * page, and lets the user open a profile or a chat, or greet or chat up a listed user. Refresh and
 * load-more both adjust currentPage and call loadNewData, whose callbacks go to setData or
 * setErrorView to fill the adapter, show a status view and drive the load-more module. Tapping a
 * row's action button sends a greeting or chat-up request, and a successful chat-up marks the row
 * and plays a gift animation whose listener keeps isAnimPlaying in step. From onInitFastData until
 * onDestroyView the fragment also observes a pay-dialog notification and opens a pay dialog when
 * it arrives while resumed.
 */
package com.elvedor.android.fragment

import android.animation.Animator
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.effective.android.panel.utils.DisplayUtil
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.PPVisitorAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PPChatUpResult
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.PickStarInfo1
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPLookVisitorHistoryDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.view.StrikeUpHomeView
import com.elvedor.android.widget.PPFindItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.pp_fragment_anchor.*
import kotlin.jvm.JvmStatic

class PPVisitorFragment : LocalFragment(), OnLoadMoreListener, OnDataChangeObserver, OnRefreshListener {

    /**
     * Keeps the last pay dialog opened so that showPayLiveDialog can skip opening a second one
     * while this one is still showing.
     */
    var mPayLiveDialog: PPUnifyPayDialog? = null

    private val mAdapter = PPVisitorAdapter(isPeiPei())
    private val loadMoreModule by lazy { mAdapter.loadMoreModule }

    /**
     * Mode value read lazily from the arguments set by newInstance. A value of 100, which is also
     * used when no argument was set, makes row taps open profiles, and any other value opens a
     * private conversation instead.
     */
    private val imScreen by lazy { arguments?.getInt(IM_SCREEN_TAG, 100) ?: 100 }

    override fun getLayoutId() = R.layout.pp_fragment_anchor

    /**
     * Sets up the list and registers for pay-dialog notifications; the matching removeObserver
     * call is in onDestroyView.
     */
    override fun onInitFastData() {
        onInitRv()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
    }


    /**
     * Page number sent with the next request. It starts at 1, onRefresh resets it to 1, onLoadMore
     * raises it, and setErrorView lowers it again when a later page fails.
     */
    private var currentPage = 1

    private fun onInitRv() {
        mSmartAnchor?.setOnRefreshListener(this)

        mRVAnchor.layoutManager = LinearLayoutManager(requireContext())
        mRVAnchor.addItemDecoration(
            PPFindItemDecoration(
                DisplayUtil.a(requireContext(), 10f),
                DisplayUtil.a(requireContext(), 10f)
            )
        )
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // Footer text of the load-more view, meaning "already at the bottom".
        val moreView = PPRoomListMoreView("—— 已经到底了 ——")
        loadMoreModule.loadMoreView = moreView
        mRVAnchor.adapter = mAdapter

        // Registers the action button so taps on it reach the child click listener rather than the
        // item click listener.
        mAdapter.addChildClickViewIds(R.id.img_anchor_action)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (!UserUtils.isHighNobility() && !isPeiPei() && !UserUtils.isForceLogout()) {
                PPLookVisitorHistoryDialog(requireContext()).show()
                return@setOnItemClickListener
            }
            val dataList = adapter.data as MutableList<PickStarInfo1>
            val anchorInfo = dataList[position]
            // Marks the row read in memory and refreshes only that row with the "READ" payload
            // rather than rebinding the whole list.
            anchorInfo.read = true
            mAdapter.notifyItemChanged(position, "READ")
            if (imScreen == 100) {
                // Collects the user ids of all loaded rows in list order, skipping null ids, so
                // the profile screen receives the list together with the tapped position.
                val userIdList = mutableListOf<String>()
                dataList.forEach {
                    it.user_id?.let { uid -> userIdList.add(uid.toString()) }
                }
                PPUIManager.openPersonInfo(ArrayList(userIdList), requireContext(), position = position)
            } else {
                //私信
                RongIM.getInstance().startConversation(
                    context,
                    Conversation.ConversationType.PRIVATE,
                    anchorInfo.user_id?.toString(),
                    anchorInfo.nickname
                )
            }

            // The tracking id joins a fixed event code with the row position formatted by the
            // "000" pattern, and the tapped user id is sent as the property.
            val itemId = StringUtils.formatNumber("000", position.toLong())
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af002t08l+${itemId}", anchorInfo.user_id)
        }

        // The channel flag is read once, when the listeners are set up, and the child click lambda
        // captures it.
        val isPeiPeiChannel = isPeiPei()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!UserUtils.isHighNobility() && !isPeiPei() && !UserUtils.isForceLogout()) {
                PPLookVisitorHistoryDialog(requireContext()).show()
                return@setOnItemChildClickListener
            }
            val anchorInfo: PickStarInfo1 = (adapter.data as MutableList<PickStarInfo1>)[position]
            when (view.id) {
                R.id.img_anchor_action -> {

                    // Ignores taps while the greeting animation runs, so a second chat-up cannot
                    // start until the first animation ends or is cancelled.
                    if (isAnimPlaying) {
                        return@setOnItemChildClickListener
                    }

                    val itemId = StringUtils.formatNumber("000", position.toLong())

                    if (isPeiPeiChannel) {
                        // On the PeiPei channel, a user who has already been greeted or chatted up
                        // goes straight to a private conversation and no request is sent.
                        if (anchorInfo.say_hello == true || anchorInfo.chat_up == true) {//已打招呼
                            SensorsAutoTrackUtils.getInstance()
                                .trackElementClickWithContent(null, "Af002t10l+${itemId}", anchorInfo.user_id)
                            RongIM.getInstance().startConversation(
                                context,
                                Conversation.ConversationType.PRIVATE,
                                anchorInfo.user_id?.toString(),
                                anchorInfo.nickname
                            )
                        } else {
                            // Targets whose sex equals Sex.BOY get a plain greeting with no gift.
                            // Everyone else goes through chat-up, which can lead to the paid-chat
                            // prompt.
                            val noConditionConsume = anchorInfo.sex == Sex.BOY.sex
                            if (noConditionConsume) {
                                sayHelloToUser(anchorInfo, position, view)
                            } else {
                                chatUpToAnchor(anchorInfo, view)
                            }
                        }
                    } else {
                        // Other channels check only chat_up, so say_hello has no effect on this
                        // branch.
                        if (anchorInfo.chat_up == true) {
                            SensorsAutoTrackUtils.getInstance()
                                .trackElementClickWithContent(null, "Af002t10l+${itemId}", anchorInfo.user_id)
                            RongIM.getInstance().startConversation(
                                context,
                                Conversation.ConversationType.PRIVATE,
                                anchorInfo.user_id?.toString(),
                                anchorInfo.nickname
                            )
                        } else {
                            chatUpToAnchor(anchorInfo, view)
                        }
                    }
                    // Fires for every action-button tap that passed the animation check, after
                    // whichever branch above ran.
                    SensorsAutoTrackUtils.getInstance()
                        .trackElementClickWithContent(null, "Af002t09l+${itemId}", anchorInfo.user_id)
                }
            }
        }
        // Set on start, and cleared with the view hidden on both end and cancel, so an interrupted
        // animation does not block later taps.
        img_anim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {

                img_anim?.visibility = View.GONE

                isAnimPlaying = false
            }

            override fun onAnimationCancel(animation: Animator?) {
                //动画cancel时调用

                img_anim?.visibility = View.GONE

                isAnimPlaying = false
            }

            override fun onAnimationStart(animation: Animator?) {
                isAnimPlaying = true
            }
        })
    }

    /**
     * Written only by the animator listener and read only by the action-button handler.
     */
    private var isAnimPlaying = false

    /**
     * 纯打招呼 不涉及礼物
     */
    private fun sayHelloToUser(anchorInfo: PickStarInfo1, position: Int, view: View) {
        // The request is bound to viewLifecycleOwner. A failure shows the server message, or a
        // generic network-error toast when there is no result.
        RetrofitRepo.getPpApiService().sayHello(anchorInfo.user_id.toString())
            .setClass(PPSayHelloResult::class.java)
            .enqueue(viewLifecycleOwner, object : RequestCallback<PPSayHelloResult> {
                override fun onRequestFailure(result: PPSayHelloResult?) {
                    val msg = result?.serverMsg ?: "网络请求错误"
                    PromptUtils.showToast(msg)
                }

                override fun onRequestSuccess(result: PPSayHelloResult?) {
                    // On success the row is marked greeted in memory, a StrikeUpHomeView gets its
                    // chat state updated, and the result and user id are then passed on to
                    // sendGreetings.
                    anchorInfo.say_hello = true
                    if (view is StrikeUpHomeView) {
                        view.applyChatState(true, true)
                    }
                    val user_id = anchorInfo.user_id
                    sendGreetings(result, user_id?.toString())
                }
            })
    }

    /**
     * Target of the latest chatUpToAnchor call. The paid-chat confirm action reads these fields
     * when it retries, so a retry always uses the row and view from the most recent call.
     */
    lateinit var mChatUpPickStarInfo: PickStarInfo1
    lateinit var mChatUpView: View

    /**
     * 搭讪 会涉及打招呼礼物
     */
    fun chatUpToAnchor(anchorInfo: PickStarInfo1, view: View, check: Boolean? = true) {
        mChatUpPickStarInfo = anchorInfo
        mChatUpView = view
        // check is true on the first attempt, and the retry after the user agrees to pay passes
        // false.
        RetrofitRepo.getPpApiService().chatUp(anchorInfo.user_id.toString(), check)
            .setClass(PPChatUpResult::class.java)
            .enqueue(viewLifecycleOwner, object : RequestCallback<PPChatUpResult> {
                override fun onRequestFailure(result: PPChatUpResult?) {
                    // Per its comment, code ERROR_CODE_505018 means the target does not allow free
                    // private chat. A confirmation dialog offers paid chat, confirming repeats the
                    // request with check set to false, and the early return skips the error toast.
                    if (result != null && result.code == ResultCode.ERROR_CODE_505018.code) {//该用户不支持无条件私聊，用户同意私聊支付后重试
                        PPTipDialog.DialogStepBuilder.create()
                            .setContext(context)
                            .createTitleSteps("是否继续搭讪并付费聊天")
                            .createContentSteps("如果您主动向对方发起聊天会话，在互相关注之前，您将全程支付对方的聊天费用")
                            .setCancelText("取消")
                            .setConfirmText("仍要付费聊天")
                            .setConfirmListener { _ ->
                                chatUpToAnchor(mChatUpPickStarInfo, mChatUpView, false)
                            }.build().show()
                        return
                    }
                    val msg = result?.serverMsg ?: "网络请求错误"
                    PromptUtils.showToast(msg)
                }

                override fun onRequestSuccess(content: PPChatUpResult?) {
                    // Makes sure Rong user info exists for the target id, then plays the gift
                    // animation and flags the row as chatted up.
                    anchorInfo.user_id?.let {
                        PPUserGroupData.instance.ensureRongUserInfo(it.toLong())
                    }
                    // The gift name in the response picks the animation, and a missing name falls
                    // back to the default folder.
                    showUserSayHelloAnim(content?.data?.gift_name)
                    anchorInfo.chat_up = true
                    if (view is StrikeUpHomeView) {
                        view.applyChatState(true, true)
                    }
                }
            })
    }

    /**
     * Only delegates, so both branches in onDataChanged end up opening the same dialog.
     */
    private fun showPayTip() {
        showPayLiveDialog()
    }

    /**
     * Returns early while an earlier dialog is still showing. Otherwise a new PPUnifyPayDialog
     * replaces the stored reference.
     */
    private fun showPayLiveDialog() {
        if (mPayLiveDialog != null && mPayLiveDialog!!.isShowing) {
            return
        }
        mPayLiveDialog = PPUnifyPayDialog(context, true)
        mPayLiveDialog?.show()
    }


    override fun onStop() {
        super.onStop()
        // Uses ?. because the synthetic view lookup returns null when the fragment has no view.
        img_anim?.cancelAnimation()
    }

    fun showUserSayHelloAnim(giftName: String?) {
        img_anim.cancelAnimation()
        img_anim.visibility = View.VISIBLE

        // Maps the four known gift names to asset folders, and any other name, including null,
        // falls back to love_paper. For example, "千纸鹤" loads crane/images and crane/data.json.
        val folderName: String = when (giftName) {
            "情书" -> "love_paper"
            "千纸鹤" -> "crane"
            "蓝色妖姬" -> "flower"
            "幸运星" -> "star"
            else -> "love_paper"
        }

        img_anim.setImageAssetsFolder("${folderName}/images")
        img_anim.setAnimation("${folderName}/data.json")
        img_anim.playAnimation()
    }


    private fun loadNewData() {
        // Skips the request when there is no view, because the callback is bound to
        // viewLifecycleOwner. The page size of 20 matches the counts that setData compares
        // against.
        if (view == null) return
        RetrofitRepo.getPpApiService()
            .getVisitorList(
                currentPage,
                20
            )
            .setClass(PPDataTabListUserInfo::class.java)
            .enqueue(viewLifecycleOwner, object : RequestCallback<PPDataTabListUserInfo> {
                override fun onRequestFailure(result: PPDataTabListUserInfo?) {
                    setErrorView(result)
                }

                override fun onRequestSuccess(content: PPDataTabListUserInfo?) {
                    setData(content)
                }
            })
    }

    /**
     * Page 1 replaces the adapter contents and shows the empty view when the list is null or
     * empty, while later pages append. A short page, such as 12 items on page 3, makes the same
     * loadMoreModule.a() call as an empty page, and a full later page of 20 calls
     * loadMoreModule.o().
     */
    private fun setData(data: PPDataTabListUserInfo?) {
        mSmartAnchor?.c()
        val list: List<PickStarInfo1>? = data?.getData()?.list
        if (currentPage == 1) {
            mAdapter.setList(list)
            if (list.isNullOrEmpty()) {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, "暂时还没有人看过你", requireContext())
                mAdapter.setEmptyView(emptyView)
            } else {
                if (list.size < 20) {
                    loadMoreModule.loadMoreEnd()
                }
            }
        } else {
            if (list.isNullOrEmpty()) {
                loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.addData(list)
                if (list.size < 20) {
                    loadMoreModule.loadMoreEnd()
                } else {
                    loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    /**
     * For page 1 it picks a status view: no network, the empty message when the result reports
     * success, or a generic load error. For later pages, a result that does not report success
     * steps currentPage back, so a failed page 3 leaves it at 2 and the next load-more asks for
     * page 3 again.
     */
    private fun setErrorView(data: PPDataTabListUserInfo?) {
        mSmartAnchor?.c()
        if (currentPage == 1) {
            if (!NetworkUtils.a(requireContext())) {
                val emptyView =
                    createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦", requireContext())
                mAdapter.setEmptyView(emptyView)
            } else {
                if (data != null && data.isSuccess) {
                    val emptyView =
                        createEmptyView(R.drawable.pp_icon_friends_empty, "暂时还没有人看过你", requireContext())
                    mAdapter.setEmptyView(emptyView)
                } else {
                    val emptyView =
                        createEmptyView(R.drawable.pp_icon_friends_empty, "加载出错，请稍后重试", requireContext())
                    mAdapter.setEmptyView(emptyView)
                }
            }
        } else {
            if (data != null && data.isSuccess) {
                loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }
        }
    }

    companion object {

        private const val IM_SCREEN_TAG = "IM_SCREEN_TAG"
        private const val TAG = "PPVisitorFragment"

        /**
         * Stores contact under IM_SCREEN_TAG, which imScreen reads later. Passing 100 makes taps
         * open profiles, and other values open chats.
         */
        @JvmStatic
        fun newInstance(contact: Int): PPVisitorFragment {
            val fragment = PPVisitorFragment().apply {
                arguments = bundleOf(
                    IM_SCREEN_TAG to contact
                )
            }
            return fragment
        }
    }

    /**
     * Pairs with addObserver in onInitFastData, so notifications stop once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * The first list load happens here, along with a refresh of the unread message count.
     */
    override fun onInitLazyData() {
        loadNewData()
        UnReadMessageManager.getInstance().refreshUnReadCount()
    }

    /**
     * Restarts paging at page 1, so setData replaces the list instead of appending to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        this.currentPage = 1
        loadNewData()
    }

    /**
     * The page is raised before the request, and setErrorView undoes the increment if that page
     * fails.
     */
    override fun onLoadMore() {
        currentPage++
        loadNewData()
    }

    /**
     * Acts only on ISSUE_SHOW_LIVE_PAY_DLG while the fragment is attached and resumed; otherwise
     * the notification is dropped.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key == null) return
        if (key == IssueKey.ISSUE_SHOW_LIVE_PAY_DLG) {
            if (context != null && isResumed) {
                if (value is PayMoneyBean && value.isNetNotify) {
                    showPayTip()
                } else {
                    showPayLiveDialog()
                }
            }
        }
    }
}
