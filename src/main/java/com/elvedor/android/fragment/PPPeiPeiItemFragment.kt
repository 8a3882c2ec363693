/*
 * Shows one paged list of users for a single PPFRIENDTYPE tab, and lets the user open a private
 * chat with someone or send them a greeting. Pages are requested twenty at a time. Each request
 * passes the page number and the last_login of the last user already loaded, and the reply goes
 * through setData or setErrorView. Pull to refresh, the tab-switch notification and the first lazy
 * load for FIND all reset currentPage to 1 before calling loadNewData, while load-more moves it
 * forward. All requests are tagged with TAG so onDestroy can unregister them together with the
 * data observer.
 */
package com.elvedor.android.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.effective.android.panel.utils.DisplayUtil
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.viewmodel.MainViewModel
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPAnchorAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.widget.PPFindItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.framework.support.im.ImHelper
import io.rong.message.TextMessage

class PPPeiPeiItemFragment : LocalFragment(), OnLoadMoreListener, OnDataChangeObserver,
    OnRefreshListener {

    /**
     * Set by newInstance right after construction, so anything that reads it lazily, such as
     * mAdapter and the request bodies, sees the chosen tab.
     */
    var type: PPFRIENDTYPE = PPFRIENDTYPE.FIND
    /**
     * Paging cursor taken from the last item of the latest non-empty page; it is cleared whenever
     * page 1 is requested so a refresh starts from the top.
     */
    private var lastLogin: String? = null
    val loadMoreModule by lazy {
        mAdapter.loadMoreModule
    }
    /**
     * One-based page counter; onLoadMore raises it before the request, and setErrorView lowers it
     * again after a failed later page.
     */
    var currentPage: Int = 1
    /**
     * Scoped to the activity, so it is shared with the other fragments of that activity; it gates
     * clicks during the new-user guide.
     */
    private val model: MainViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            MainViewModel::class.java
        )
    }
    /**
     * Tag given to every request from this fragment and unregistered in onDestroy.
     */
    private val TAG: String
        get() = "PPAnchorFragment$type"


    /**
     * Lazy so the adapter is built on first access, after newInstance has assigned type.
     */
    val mAdapter: PPAnchorAdapter by lazy {
        PPAnchorAdapter(type)
    }

    /**
     * Wires the refresh layout, list and observer; onInitRv needs the inflated view, because it
     * calls requireView.
     */
    override fun onInitFastData() {
        onInitTag()
        onInitRv()
        DataChangeNotification.getInstance().addObserver(
            IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB, this
        )
    }

    /**
     * Only the FIND tab loads as soon as it is shown; the other tabs wait for the switch-tab
     * notification or a pull to refresh.
     */
    override fun onInitLazyData() {
        if (type == PPFRIENDTYPE.FIND) {
            currentPage = 1
            loadNewData()
        }
    }

    private fun onInitRv() {
        //swipe refresh view
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.apply {
            this.setOnRefreshListener(this@PPPeiPeiItemFragment)
        }
        //recycler view
        val rvAnchor = requireView().findViewById<RecyclerView>(R.id.mRVAnchor)
        rvAnchor.layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).addItemDecoration(
            PPFindItemDecoration(
                DisplayUtil.a(requireContext(), 10f),
                DisplayUtil.a(requireContext(), 10f)
            )
        )
        //load more module setting
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // The text is the footer shown once no more pages remain.
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")

        rvAnchor.adapter = mAdapter
        // Registers the action icon so its taps go to the child listener rather than the row
        // listener.
        mAdapter.addChildClickViewIds(R.id.img_anchor_action)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (model.isNewGuideStep()) {
                return@setOnItemClickListener
            }
            //start conversation
            val info = adapter.data[position] as PickStarInfo

            RongIM.getInstance().startConversation(
                context,
                Conversation.ConversationType.PRIVATE,
                info.user_id?.toString(),
                info.nickname,
            )
            // Tracking is sent only after the chat has been opened, and never while the guide
            // blocks the tap.
            onItemClickReportSensData(position, info)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.data[position] as PickStarInfo
            if (view.id == R.id.img_anchor_action) {
                //say hello or private message
                if (view.isSelected) {
                    RongIM.getInstance().startConversation(
                        context,
                        Conversation.ConversationType.PRIVATE,
                        info.user_id?.toString(),
                        info.nickname,
                    )
                    return@setOnItemChildClickListener
                }
                sayHelloToUser(info, position)
                // The guide is advanced as soon as the request is sent, without waiting for the
                // greeting result.
                model.advanceGuide("2-4")
            }

        }
    }


    private fun onItemClickReportSensData(position: Int, item: PickStarInfo) {
        // Turns the position into a one-based number, so position 0 is reported as item 1 after
        // formatting.
        val itemPos = StringUtils.formatNumber("000", (position + 1).toLong())
        // Each tab has its own tracking code; any other tab reports nothing.
        when (type) {
            PPFRIENDTYPE.FIND -> SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(
                    null, "Af001t04l+${itemPos}", item.user_id
                )
            PPFRIENDTYPE.CROSS -> SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(
                    null, "Af001t05l+${itemPos}", item.user_id
                )
            PPFRIENDTYPE.HIGH -> SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(
                    null, "Af001t08l+${itemPos}", item.user_id
                )
            PPFRIENDTYPE.NEW_PEOPLE -> SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(
                    null, "Af001t09l+${itemPos}", item.user_id
                )
            else -> {}
        }
    }

    private fun sayHelloToUser(info: PickStarInfo, position: Int) {
        // Tracking is reported before the request, so it is counted even when the greeting fails.
        onSayHelloToUserReportSensData(position, info)
        RetrofitRepo.getPpApiService()
            .sayHello(info.user_id.toString())
            .setClass(PPSayHelloResult::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<PPSayHelloResult> {
                override fun onRequestSuccess(result: PPSayHelloResult?) {
                    onSayHelloSuccess(result as PPSayHelloResult?)
                }

                override fun onRequestFailure(result: PPSayHelloResult?) {
                    onSayHelloFailure(result as PPSayHelloResult?)
                }

                private fun onSayHelloSuccess(result: PPSayHelloResult?) {
                    // Marks the item as greeted in place and redraws only that row, using the
                    // position captured when it was tapped.
                    info.say_hello = true
                    mAdapter?.notifyItemChanged(position)
                    sendGreetings(result, info.user_id?.toString())

                }

                private fun onSayHelloFailure(result: PPSayHelloResult?) {
                    // A null failure result shows no message at all.
                    if (result == null) {
                        return
                    }
                    // Server code 500102 gets a toast, and 500104 opens the task dialog; any other
                    // code gets a toast with the server message or a fallback.
                    if (result.code == ResultCode.ERROR_CODE_500102.code) {
                        PromptUtils.showToast(result.serverMsg ?: "已向他发送过招呼，试试直接私聊吧")
                    } else if (result.code == ResultCode.ERROR_CODE_500104.code) {
                        showNotSayHelloDialog()
                    } else {
                        PromptUtils.showToast(result.serverMsg ?: "网络请求错误")
                    }
                }
            })
    }

    private fun onSayHelloToUserReportSensData(
        position: Int,
        item: PickStarInfo
    ) {
        val itemPos = StringUtils.formatNumber("000", (position + 1).toLong())
        // The element code comes from the tab index plus 10, so a tab whose index is 2 gives
        // "Af001t12l+" followed by the formatted one-based position.
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
            null, "Af001t${type.index + 10}l+${itemPos}", item.user_id
        )
    }

    // Offers the task page once the free greetings for today are used up
    fun showNotSayHelloDialog() {
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("今日免费丘比特次数已用完")
            .createContentSteps("完成女神任务获得更多免费丘比特次数")
            .setConfirmText("增加次数")
            .setConfirmListener { _: Boolean ->
                CommonWebActivity.launch(context, "${PPConstant.TASK_PAGE_URL}?type=GREET")
            }
            .setCancelText("取消")
            .build()
            .show()
    }

    override fun onLoadMore() {
        // Advances the page before loading; if the load fails, setErrorView steps it back so the
        // next attempt asks for the same page.
        currentPage++
        loadNewData()
    }

    private fun loadNewData() {
        // Page 1 always starts without a cursor, whatever the earlier pages left behind.
        if (currentPage == 1) {
            lastLogin = null
        }
        // The page size is fixed at 20, and the tab index chooses which list the server returns.
        RetrofitRepo.getPpApiService()
            .getPickStarUserList(20, currentPage, type.index, lastLogin)
            .setClass(PPDataTabListUserInfo::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<PPDataTabListUserInfo> {
                override fun onRequestSuccess(result: PPDataTabListUserInfo?) {
                    onDataLoaded(result as PPDataTabListUserInfo?)
                }

                override fun onRequestFailure(result: PPDataTabListUserInfo?) {
                    onDataError(result as PPDataTabListUserInfo?)
                }

                private fun onDataLoaded(result: PPDataTabListUserInfo?) {
                    setData(result)
                }

                private fun onDataError(result: PPDataTabListUserInfo?) {
                    setErrorView(result)
                }

            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadNewData()
    }

    private fun setData(result: PPDataTabListUserInfo?) {
        // The refresh spinner is finished on every reply, whether or not data came back.
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        val data = result?.getData()?.items
        // The cursor only moves when the page has items, so an empty page keeps the previous
        // cursor.
        if (!data.isNullOrEmpty()) {
            lastLogin = data[data.size - 1].last_login
        }

        // Page 1 replaces the whole list; an empty or missing page 1 clears the list and shows the
        // tab's empty hint.
        if (currentPage == 1) {
            mAdapter.setList(data)
            if (data.isNullOrEmpty()) {
                val hintText = getHintText()
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_empty,
                        hintText,
                        requireContext(),
                    )
                )
                return
            }
            if (data.isNullOrEmpty()) {
                loadMoreModule.loadMoreEnd()
            }
            return
        }
        // On later pages, an empty result stops here without adding anything, and otherwise the
        // new items are appended to the list.
        if (data.isNullOrEmpty()) {
            loadMoreModule.loadMoreEnd()
            return
        }
        mAdapter.addData(data)

        if (data.isNullOrEmpty()) {
            loadMoreModule.loadMoreEnd()
            return
        }
        loadMoreModule.loadMoreComplete()


    }

    /**
     * Defaults to the FIND wording; CROSS, HIGH and NEW_PEOPLE each have their own text.
     */
    private fun getHintText(): String {
        var hintText = "暂未发现合适的用户"
        when (type) {
            PPFRIENDTYPE.CROSS -> hintText = "你还没有和人聊过哦"
            PPFRIENDTYPE.HIGH -> hintText = "还未发现优质的用户"
            PPFRIENDTYPE.NEW_PEOPLE -> hintText = "暂未发现新人"
            else -> {}
        }
        return hintText
    }

    private fun setErrorView(result: PPDataTabListUserInfo?) {
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        // HIGH and NEW_PEOPLE always show a toast on failure, on any page, before the views are
        // updated.
        if (type == PPFRIENDTYPE.NEW_PEOPLE || type == PPFRIENDTYPE.HIGH) {
            PromptUtils.showToast(result?.serverMsg ?: "网络请求失败")
        }
        // For page 1 the empty view is chosen in order: no network, then a result marked
        // successful, then the HIGH or NEW_PEOPLE empty hint, and otherwise a generic retry
        // message.
        if (currentPage == 1) {
            if (!NetworkUtils.a(requireContext())) {
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_no_network,
                        "网络开小差啦",
                        requireContext(),
                    )
                )
                return
            }
            if (result?.isSuccess() == true) {
                val hintText = getHintText()
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_empty,
                        hintText,
                        requireContext(),
                    )
                )
                return
            }
            if (type == PPFRIENDTYPE.NEW_PEOPLE || type == PPFRIENDTYPE.HIGH) {
                val hintText = getHintText()
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_empty,
                        hintText,
                        requireContext(),
                    ))
                return
            }
            mAdapter.setEmptyView(
                createEmptyView(
                    R.drawable.pp_icon_friends_empty,
                    "加载出错，请稍后重试",
                    requireContext(),
                )
            )
            return
        }

        // On later pages a result marked successful is handled like an end of data; any other
        // failure steps the page back, never below 1, so loading can be retried.
        if (result?.isSuccess() == true) {
            loadMoreModule.loadMoreEnd()
        } else {
            if (currentPage > 1) {
                currentPage--
            }
            loadMoreModule.loadMoreFail()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the observer added in onInitFastData and drops any pending requests that carry
        // TAG.
        DataChangeNotification.getInstance().removeObserver(this)
        RetrofitManager.unregister(TAG)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.PP_ISSUE_SWITCH_FRIENDS_TAB -> {
                // The notification must carry the tab title as a String, because the cast fails
                // for any other type.
                val title = data as String
                // Only the fragment whose tab title matches reloads; it restarts from page 1.
                if (title == type.title) {
                    currentPage = 1
                    loadNewData()
                }
            }
            else -> {

            }
        }
    }


    private fun onInitTag() {

    }


    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_anchor
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Use this instead of the constructor, so that type is set before onInitFastData first
         * reads mAdapter.
         */
        fun newInstance(type: PPFRIENDTYPE): PPPeiPeiItemFragment {
            val fragment = PPPeiPeiItemFragment()
            fragment.type = type
            return fragment
        }
    }
}

/**
 * 创建空视图
 * 根据传入的iconResId和text创建一个带有图标和文本的视图
 * param iconResId 图标的资源ID
 * param text 显示的文本信息
 * param context 上下文对象
 * return 返回创建的View对象
 */
fun createEmptyView(iconResId: Int, text: String, context: Context): View {
    // The view is inflated with a null parent, so the root's layout params are not applied and the
    // caller must attach it.
    val view = View.inflate(context, R.layout.pp_user_friends_empty, null).apply {
        findViewById<ImageView>(R.id.mIvIcon).setImageResource(iconResId)
        findViewById<TextView>(R.id.mTvText).text = text
    }
    return view
}

/**
 * 发送问候语
 * @param result 包含问候语信息的 PPSayHelloResult 对象
 * @param toUserId 目标用户的ID
 */
fun sendGreetings(result: PPSayHelloResult?, toUserId: String?) {
    // 安全调用获取问候语列表，若为空或null，则直接返回
	result?.data?.greet?.forEach { greetItem ->
		run {
			// 检查目标用户ID是否有效
			if (!toUserId.isNullOrEmpty()) {
				// 获取 add_cupid_list 标识和消息ID
				val isAddCupidList = result?.data?.add_cupid_list ?: false
				// A missing add_cupid_list becomes false and a missing add_msg_id becomes an empty
				// string, so every message in one call gets the same pair. An empty toUserId skips
				// every item, and an unknown greet_type sends nothing.
				val msgId = result?.data?.add_msg_id ?: ""
				// 根据问候语类型发送不同类型的消息
				when (greetItem.greet_type) {
					"TEXT" -> {
						// 发送文本消息
						ImHelper.insertOutgoingMessage(toUserId, TextMessage.obtain(greetItem.content), isAddCupidList, msgId)
					}

                    "IMG" -> {
						// 发送图片消息
						ImHelper.insertOutgoingImageMessage(toUserId, greetItem.content, isAddCupidList,msgId)
					}

                    "AUDIO" -> {
						// 发送语音消息
						ImHelper.insertOutgoingAudioMessage(toUserId, greetItem.content, greetItem.audio_time, isAddCupidList, msgId)
					}
					else -> {}
				}
			}
		}
	}
}
