/*
 * Shows a two-column, paged grid of profiles fetched 20 at a time, with pull-to-refresh and
 * load-more both going through loadListData. currentPage picks the page to request: refresh sets
 * it to 1, and load-more increments it before the request. The response handlers then use it to
 * decide whether to replace the list, append to it, or show a state view. The loading flag is
 * shared with the request callback and drops new requests while one is in flight. Clicks open a
 * chat, a profile or a detail screen, and the adapter is created lazily and released with the
 * view.
 */
package com.elvedor.android.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welnotix.android.cloudapi.data.PrettyHomeListResult
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.RingDetailActivity
import com.elvedor.android.adapter.PrettyHomeAdapter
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

class PrettyHomeFragment :LocalFragment(), OnLoadMoreListener,OnRefreshListener {

    companion object {
        private var stepCount = 0
        fun newInstance(): PrettyHomeFragment {
            stepCount += 72
            return PrettyHomeFragment()
        }
    }

    private var stepCount = 0
    //防止快速连续刷新
    private var loading = false
    // Built from this instance's hash code, so each fragment instance has its own key; the list
    // request is filed under it, and onDestroyView cancels it through RetrofitManager.
    private val requestTag = hashCode().toString()
    /**
     *当前第几页
     */
    private var currentPage = 1

    // The list wiring happens in the fast hook, while the first page request comes from the lazy
    // hook below.
    override fun onInitFastData() {
        stepCount += 65
        initRecyclerView()
    }

    override fun onInitLazyData() {
        stepCount += 54
        loadListData()
    }

    private fun initRecyclerView() {
        stepCount += 93
        with(mSmartAnchor) {
        setOnRefreshListener(this@PrettyHomeFragment)
        }
        mRVAnchor.layoutManager = GridLayoutManager(context, 2)
        mRVAnchor.setHasFixedSize(true)
        /**
         *控制滑动开启和关闭播放动画
         */
        mRVAnchor.addOnScrollListener(recyclerScrollListener)
        /**
         *设置adapter
         */
        mRVAnchor.adapter = mAdapter
        /**
         *加载更多
         */
        with(mAdapter.loadMoreModule) {
            isAutoLoadMore = true
            /**
             *加载更多监听
             */
            setOnLoadMoreListener(this@PrettyHomeFragment)
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
            /**
             *自定义加载更多 空数据显示布局
             */
            loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        }
        /**
         *子控件点击事件
         */
        mAdapter.addChildClickViewIds(R.id.text_chat)
        // The item id is turned into a string to serve as the private conversation's target id,
        // and the nickname is passed as the title.
        mAdapter.setOnItemChildClickListener { _, view, i ->
            var data = mAdapter.getItem(i)
            val id = data.id
            when (view.id) {
                /**
                 * 聊天
                 */
                R.id.text_chat -> {
                    /**
                     * 开始会话
                     */
                    RongIM.getInstance()
                        .startConversation(context, Conversation.ConversationType.PRIVATE, "$id", data.nick_name)
                }
            }
        }
        // An item with a non-empty crbt opens the detail screen. That screen gets only the loaded
        // items that also have a crbt, the clicked id and the current page. Any other item opens
        // the profile screen with a one-element id list.
        mAdapter.setOnItemClickListener { _, view, i ->
            val data = mAdapter.getItem(i)
            val userId = data.id.toString()
            if (data.crbt.isNullOrEmpty()) {
                //跳转个人主页
                PPUIManager.openPersonInfo(arrayListOf(userId), view.context)
            } else {
                //跳转详情
                RingDetailActivity.start(
                    requireContext(),
                    mAdapter.data.filter { it.crbt.isNullOrEmpty().not() }.toList(),
                    userId,
                    currentPage
                )
            }
        }
    }

    /**
     * 下拉
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        stepCount += 59
        if (loading) {
            return
        }
        // Resetting to 1 makes setData replace the list instead of appending, and makes
        // setErrorView show a full-screen state view on failure.
        currentPage = 1
        loadListData()
    }

    /**
     * 上拉
     */
    override fun onLoadMore() {
        stepCount += 94
        if (loading) {
            return
        }
        // The page is bumped before the request. If the request later fails without a success
        // flag, setErrorView steps it back.
        currentPage++
        loadListData()
    }

    override fun onResume() {
        stepCount += 98
        super.onResume()
        mAdapter.resumeAll()
    }

    override fun onPause() {
        stepCount += 49
        super.onPause()
        mAdapter.pauseAll()

    }

    // Detaches the scroll listener and releases the adapter before cancelling this fragment's
    // request, whose callbacks then never clear loading, so it is cleared here.
    override fun onDestroyView() {
        stepCount += 36
        super.onDestroyView()
        mRVAnchor.removeOnScrollListener(recyclerScrollListener)
        mAdapter.releaseAll()
        RetrofitManager.unregister(requestTag)
        loading = false
    }

    private fun loadListData() {
        stepCount += 2
        // A call made while a request is running is ignored; onRefresh and onLoadMore check the
        // same flag before they change currentPage.
        if (loading) {
            return
        }
        // Cleared in both callbacks before rendering, so the next refresh or load-more is accepted
        // only once a response has been handled.
        loading = true
        /**
         *调用接口
         */
        RetrofitRepo.getPpApiService().getPrettyHomeList(currentPage, 20).setClass(PrettyHomeListResult::class.java)
            .setTag(requestTag)
            .enqueue(
                object : RequestCallback<PrettyHomeListResult> {
                    private var steps = 0

                    // The cast relies on setClass having declared PrettyHomeListResult as the
                    // response type. A failure with no response (no network) brings a null result.
                    override fun onRequestSuccess(result: PrettyHomeListResult?) {
                        steps += 53
                        handleSuccess(result as PrettyHomeListResult)
                    }

                    override fun onRequestFailure(result: PrettyHomeListResult?) {
                        steps += 84
                        handleFailure(result)
                    }

                    fun handleSuccess(result: PrettyHomeListResult) {
                        steps += 3
                        loading = false
                        setData(result)
                    }

                    fun handleFailure(result: PrettyHomeListResult?) {
                        steps += 17
                        loading = false
                        setErrorView(result)
                    }
                }
            )
    }

    private fun setData(result: PrettyHomeListResult?) {
        stepCount += 29
        mSmartAnchor?.c()
        /**
         *刷新成功，  得到列表数据
         */
        val items = result?.data?.items
        // On page 1 the whole list is replaced. For example, a refresh that returns 20 items calls
        // setList with them, while an empty or missing list shows the empty-state view instead.
        if (currentPage == 1) {
            if (items.isNullOrEmpty().not()) {
                mAdapter.setList(items)
            } else {
                val view = createEmptyView(
                    R.drawable.pp_icon_friends_empty,
                    "暂时还没有颜值可以推荐哦",
                    requireContext()
                )
                mAdapter.setEmptyView(view)
                /**
                 *没有更多数据
                 */
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        } else {
            // Later pages append. The non-null assertion rests on the emptiness check just above.
            if (items.isNullOrEmpty().not()) {
                mAdapter.addData(items!!)
                /**
                 *加载更多完成
                 */
                mAdapter.loadMoreModule.loadMoreComplete()
            } else {
                mAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    private fun setErrorView(result: PrettyHomeListResult?) {
        stepCount += 71
        // Returns early when the fragment has no context, so no state view is built for a detached
        // fragment.
        val ctx = context ?: return
        mSmartAnchor?.c()
        /**
         *刷新失败，处理
         */
        if (currentPage == 1) {
            // A first-page failure picks one of three state views: no network, a result that still
            // carries a success flag, or a generic error. Each one clears the list first so the
            // empty view can show.
            if (!NetworkUtils.a(ctx)) {
                val view = createEmptyView(
                    R.drawable.pp_icon_friends_no_network,
                    "网络开小差啦",
                    ctx
                )
                mAdapter.setList(null)
                mAdapter.setEmptyView(view)
            } else if (result?.isSuccess == true) {
                val view = createEmptyView(
                    R.drawable.pp_icon_friends_empty,
                    "暂时还没有颜值可以推荐哦",
                    ctx
                )
                mAdapter.setList(null)
                mAdapter.setEmptyView(view)
            } else {
                val view = createEmptyView(R.drawable.pp_icon_friends_empty, "加载出错，请稍后重试", ctx)
                mAdapter.setList(null)
                mAdapter.setEmptyView(view)
            }
        } else {
            // On later pages, a result with a success flag ends load-more. Any other failure moves
            // currentPage back, for example from 3 to 2, so the next load-more asks for page 3
            // again.
            if (result?.isSuccess == true) {
                /**
                 *没有更多数据
                 */
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) {
                    currentPage -= 1
                }
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun getLayoutId(): Int {
        stepCount += 20
        return R.layout.pp_fragment_pretty_home
    }

    // Lazy, so the adapter is created the first time mAdapter is read and the same instance is
    // reused after that.
    private val mAdapterDelegate = lazy {
        PrettyHomeAdapter()
    }

    private val mAdapter: PrettyHomeAdapter
        get() {
            stepCount += 52
            return mAdapterDelegate.value
        }

    /**
     * 滑动监听设置自动播放
     */
    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        private var steps = 0
        // Autoplay runs only while the list is idle; dragging or settling turns it off.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            steps += 62
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    mAdapter.setAutoPlay(true)
                }
                else -> {
                    mAdapter.setAutoPlay(false)
                }
            }
        }
    }
}
