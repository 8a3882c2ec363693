/*
 * Shows a paged list of users, 20 per page, with pull-to-refresh, load-more, and actions to open a
 * profile or start a private chat. currentPage and loading are shared by all the load paths.
 * Refresh resets the page to 1 and load-more advances it, and both go through loadListData, which
 * skips the call if a request is already running; a refresh first clears that flag, and a load-more
 * returns while a request runs. The callback clears loading, then setData or
 * setErrorView updates the list, branching on whether this is the first page or a later one. Row
 * taps and chat taps also send a tracking event with the row's 1-based position.
 */
package com.elvedor.android.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyHomeListResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.adapter.IntimacyHomeAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.pp_fragment_pretty_home.*

@NBSInstrumented
class IntimacyHomeFragment : LocalFragment(), OnLoadMoreListener, OnRefreshListener {
    // The page is 1-based. onLoadMore advances it before the request, and a failed later page
    // steps it back.
    private var currentPage = 1
    private val mAdapter = IntimacyHomeAdapter()
    // Set in loadListData and cleared in both callbacks or by a refresh, which supersedes the
    // running request.
    private var loading = false
    // Identifies the latest list request; replies from older requests are ignored.
    private var requestId = 0
    // The instance hash code gives each fragment its own tag, which is unregistered in
    // onDestroyView.
    private val requestTag = hashCode().toString()

    override fun getLayoutId(): Int = R.layout.pp_fragment_pretty_home

    override fun onInitFastData() {
        initRecyclerView()
    }

    // The first page is fetched here, while onInitFastData only wires up the views and listeners.
    override fun onInitLazyData() {
        loadListData()
    }

    private fun initRecyclerView() {
        mSmartAnchor.setOnRefreshListener(this)
        mRVAnchor.layoutManager = LinearLayoutManager(context)
        mRVAnchor.setHasFixedSize(true)
        mRVAnchor.adapter = mAdapter
        mAdapter.loadMoreModule.let {
            it.isAutoLoadMore = true
            it.setOnLoadMoreListener(this)
            it.isEnableLoadMore = true
            it.isEnableLoadMoreIfNotFullPage = false
            it.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        }
        mAdapter.addChildClickViewIds(R.id.image_chat_strike)
        //和他聊聊 mRVAnchor setOnItemChildClickListener
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            // user_id is turned into a string because both the private conversation and the
            // tracking call take it as a string.
            val userId = item.user_id.toString()
            when (view.id) {
                R.id.image_chat_strike -> {
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userId, item.nick_name)
                    // The position is made 1-based before it is formatted with the "000" pattern,
                    // so the first row passes 1.
                    val posStr = StringUtils.formatNumber("000", (position + 1).toLong())
                    SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af001t17l+$posStr", userId)
                }
            }
        }

        mAdapter.setOnItemClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            val userId = item.user_id.toString()
            PPUIManager.openPersonInfo(arrayListOf(userId), view.context)
            val posStr = StringUtils.formatNumber("000", (position + 1).toLong())
            SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af001t16l+$posStr", userId)
        }
    }

    // Page 1 makes setData replace the list instead of appending to it.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loading = false
        loadListData()
    }


    override fun onLoadMore() {
        if (loading) return
        currentPage += 1
        loadListData()
    }

    companion object {
        fun create(): IntimacyHomeFragment = IntimacyHomeFragment()
    }

    // The tag is unregistered with RetrofitManager when the view goes away.
    override fun onDestroyView() {
        super.onDestroyView()
        RetrofitManager.unregister(requestTag)
    }

    // If a request is still running, the call returns without fetching.
    private fun loadListData() {
        if (loading) return
        loading = true
        val id = ++requestId
        RetrofitRepo.ppApiService.fetchIntimacyList(currentPage, 20).setClass(IntimacyHomeListResult::class.java)
                .enqueue(object : RequestCallback<IntimacyHomeListResult> {
                    override fun onRequestSuccess(result: IntimacyHomeListResult?) {
                        handleSuccess(result)
                    }

                    override fun onRequestFailure(result: IntimacyHomeListResult?) {
                        handleFailure(result)
                    }

                    fun handleSuccess(result: IntimacyHomeListResult?) {
                        // loading is cleared before the UI update, so the next refresh or
                        // load-more can start.
                        if (id != requestId) return
                        loading = false
                        setData(result)
                    }

                    fun handleFailure(result: IntimacyHomeListResult?) {
                        if (id != requestId) return
                        loading = false
                        setErrorView(result)
                    }
                })
    }

    // On page 1, items replace the list; no items show the empty view and end load-more. On a
    // later page, items are appended; no items end load-more and keep the rows already shown. For
    // example, page 3 returning an empty list ends paging and keeps pages 1 and 2.
    private fun setData(result: IntimacyHomeListResult?) {
        mSmartAnchor?.c()
        val anchors = result?.data?.items
        if (currentPage == 1) {
            if (anchors == null || anchors.isEmpty()) {
                context ?: return
                val emptyView = createEmptyView()
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
                // Ending load-more here stops further page requests from an empty first page.
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.setList(anchors)
            }
        } else {
            if (anchors == null || anchors.isEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.addData(anchors)
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    // On page 1, it picks a placeholder: no network, a result still flagged isSuccess (shows the
    // normal empty view), or a load error. On later pages, a successful result ends paging.
    // Otherwise the page number is stepped back, so the next load-more asks for the same page
    // again. For example, if page 3 fails, currentPage goes back to 2 and the next load-more
    // requests 3 again.
    private fun setErrorView(result: IntimacyHomeListResult?) {
        mSmartAnchor?.c()
        // If the fragment has no context, it returns here after the refresh call and skips the
        // placeholder.
        val mActivity = context ?: return
        if (currentPage == 1) {
            if (!NetworkUtils.a(mActivity)) {
                val v = createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦", mActivity)
                // Clearing the rows first lets the placeholder show instead of stale data.
                mAdapter.setList(null)
                mAdapter.setEmptyView(v)
            } else {
                if (result?.isSuccess == true) {
                    val emptyView = createEmptyView()
                    mAdapter.setList(null)
                    mAdapter.setEmptyView(emptyView)
                } else {
                    val v = createEmptyView(R.drawable.pp_icon_friends_empty, "加载出错，请稍后重试", mActivity)
                    mAdapter.setList(null)
                    mAdapter.setEmptyView(v)
                }
            }
        } else {
            if (result?.isSuccess == true) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // This check keeps currentPage from going below 1.
                if (currentPage > 1) {
                    currentPage -= 1
                }
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    private fun createEmptyView(): View {
        // A new view is inflated with no parent on each call. requireContext throws if the
        // fragment is not attached.
        val emptyView = View.inflate(requireContext(), R.layout.pp_layout_home_close_empty, null)
        emptyView.findViewById<TextView>(R.id.text_search_fate).setOnClickListener {
            // Tapping the button posts an empty string on the INTIMACY_SEARCH_FATE LiveEventBus
            // channel.
            LiveEventBus.get("INTIMACY_SEARCH_FATE", String::class.java)
                    .post("")
        }
        return emptyView
    }
}
