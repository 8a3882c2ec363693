/*
 * Shows a paged two-column grid of love stories for one tab, fetching 20 items per page from the
 * remote API. The tab index goes from newInstance into the fragment arguments and then into
 * tabIndex, which every request sends along with currentPage. Pull-to-refresh, the public
 * refresh() call and load-more all go through loadListData. A refresh supersedes a running request,
 * whose late reply is then ignored; a load-more is dropped while a request runs. Replies go to
 * setData on success or setErrorView on failure, and both use currentPage to decide whether to
 * replace the list, append to it or change the load-more footer.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPLoverStoryDetailActivity
import com.elvedor.android.activity.SubmitLoveStoryPicsActivity
import com.elvedor.android.adapter.LoveStoryListAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.LoveStoryInfo
import com.elvedor.android.bean.LoveStoryList
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import kotlin.jvm.JvmStatic

/**
 * 脱单故事列表Fragment
 */
class LoveStoryListFragment : LocalFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {

        /**
         * Bundle key under which newInstance stores the tab index and onInitLazyData reads it
         * back.
         */
        private const val TAB_INDEX = "TAB_INDEX"

        /**
         * 获取实例对象
         */
        @JvmStatic
        fun newInstance(tabIndex: Int): LoveStoryListFragment {
            val fragment = LoveStoryListFragment()
            val bundle = Bundle()
            // Passing the tab through arguments rather than a constructor lets the value survive
            // when the system recreates the fragment.
            bundle.putInt(TAB_INDEX, tabIndex)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * True while a list request is in flight. loadListData sets it and both callback paths clear
     * it, so load-more calls made in the meantime are dropped, not queued; a refresh clears it.
     */
    private var loading = false
    // Incremented for each request; callbacks from an earlier request are ignored.
    private var requestSeq = 0

    /**
     * tab序号
     */
    private var tabIndex = 0


    /**
     * Built on first access, which happens when initRecyclerView attaches it to the grid.
     */
    private val mAdapter by lazy {
        createMAdapter()
    }

    /**
     * Identity-based tag handed to RetrofitManager.unregister when the view is destroyed.
     */
    private val requestTag: String = hashCode().toString()

    /**
     * 列表页码
     */
    private var currentPage = 1

    override fun onInitFastData() {
        // 初始化控件
        initRecyclerView()
    }

    override fun onInitLazyData() {
        // 获取启动参数
        arguments?.run {
            // If there are no arguments, tabIndex stays 0 and that tab is requested.
            tabIndex = getInt(TAB_INDEX)
        }
        // 加载列表数据
        loadListData()
    }

    private fun initRecyclerView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartAnchor).setOnRefreshListener(this)

        //使用网格布局
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).addOnScrollListener(recyclerScrollListener)

        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).adapter = mAdapter

        // 配置上拉加载更多
        mAdapter.loadMoreModule.run {
            this.isAutoLoadMore = true
            this.setOnLoadMoreListener(this@LoveStoryListFragment)
            this.isEnableLoadMore = true
            this.isEnableLoadMoreIfNotFullPage = false
            // This footer text ("already at the bottom") is what the list shows once loadMoreEnd
            // is called.
            loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        }

        // Captured so the click lambda can reach the hosting activity.
        val fragment = this
        // 配置条目点击
        mAdapter.setOnItemClickListener { _, _, position ->
            val datum = mAdapter.getItem(position)
            val item = datum as LoveStoryInfo
            // Status 2 opens the picture submission screen with this story's lover_user and id.
            // Status 0 only shows an under-review toast. Any other status opens the story detail
            // page.
            if (item.status==2){
                SubmitLoveStoryPicsActivity.start(fragment.activity,1,1,item.lover_user,0,item.id)
                return@setOnItemClickListener
            }
            if(item.status==0){
                PromptUtils.showToast("正在审核中，请耐心等待结果")
                return@setOnItemClickListener
            }
            PPLoverStoryDetailActivity.start(fragment.activity,item.id)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes setData replace the whole list instead of appending to it.
        currentPage = 1
        loading = false
        loadListData()
    }

    /**
     * 刷新
     */
    fun refresh(){
        currentPage = 1
        loading = false
        loadListData()
    }

    /**
     * Example: after page 2 has loaded, this requests page 3. If that request fails, setErrorView
     * steps currentPage back to 2, so the next load-more asks for page 3 again.
     */
    override fun onLoadMore() {
        if (loading) return
        // 页码+1
        currentPage++
        // 加载列表数据
        loadListData()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).removeOnScrollListener(recyclerScrollListener)
        RetrofitManager.unregister(requestTag)
    }

    /**
     * 加载列表数据
     */
    private fun loadListData() {
        // 加载中则返回
        if (loading) {
            return
        }
        // Set before enqueueing. Both callbacks clear it first, so the next refresh or load-more
        // is accepted once this reply arrives.
        loading = true
        val seq = ++requestSeq
        // 发起请求
        RetrofitRepo.getPpApiService()
                .getLoveStoryList(tabIndex,currentPage,20)
                .setClass(LoveStoryList::class.java)
                .enqueue(object : RequestCallback<LoveStoryList> {

                    override fun onRequestFailure(result: LoveStoryList?) {
                        onDataError(result)
                    }

                    override fun onRequestSuccess(result: LoveStoryList?) {
                        onDataLoaded(result)
                    }

                    private fun onDataLoaded(list: LoveStoryList?) {
                        if (seq != requestSeq) return
                        loading = false
                        setData(list)
                    }

                    private fun onDataError(list: LoveStoryList?) {
                        if (seq != requestSeq) return
                        loading = false
                        setErrorView(list)
                    }
                })
    }

    /**
     * 设置数据给列表
     */
    private fun setData(result: LoveStoryList?) {
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        // A null result and an empty data list take the same branches below.
        val data = result?.data
        // 当前为首页
        if (currentPage == 1) {
            // 空列表
            if (data.isNullOrEmpty()) {
                // On page 1, an empty reply shows the empty-state view and ends load-more for this
                // list.
                val context = this.context?:return
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty,"暂时还没有脱单故事可以推荐哦",context)
                // 清空数据
                mAdapter.setList(null)
                // 设置空布局
                mAdapter.setEmptyView(emptyView)
                // 加载更多—— 不可用
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // 有数据
                mAdapter.setList(data)
            }
        } else {
            // 空列表，不是首页说明翻页了...
            if (data.isNullOrEmpty()) {
                // 加载更多 —— 未发现更多
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // 有数据
                mAdapter.addData(data)
                // 加载更多 —— 加载成功
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * 设置异常布局
     */
    private fun setErrorView(result: LoveStoryList?) {
        // Returns without updating the UI when the fragment has no context. The caller has already
        // cleared loading, so later loads still run.
        val context = this.context?:return
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        if (currentPage == 1) {
            // The network check runs first, so an offline failure on page 1 always shows the
            // no-network view, whatever the reply says.
            if (!NetworkUtils.a(context)) {
                // 创建网络异常布局
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network,"网络开小差啦",context)
                // 清空数据
                mAdapter.setList(null)
                // 设置空布局
                mAdapter.setEmptyView(emptyView)
                return
            }
            // 判断接口是否真实成功
            if (result?.isSuccess()==true) {
                // A reply that reports success but still reached the failure callback is shown as
                // an empty list rather than as an error.
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty,"暂时还没有脱单故事可以推荐哦",context)
                // 清空数据
                mAdapter.setList(null)
                // 设置空布局
                mAdapter.setEmptyView(emptyView)
            } else {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty,"加载出错，请稍后重试",context)
                // 清空数据
                mAdapter.setList(null)
                // 设置空布局
                mAdapter.setEmptyView(emptyView)
            }
        } else {
            // 接口请求失败
            if (result?.isSuccess()==true) {
                // 设置“未发现更多”
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Undoes the increment made in onLoadMore, so the failed page is retried next
                // time. The guard keeps currentPage from going below 1.
                if (currentPage > 1) {
                    // 页码减1
                    currentPage--
                }
                // 设置加载失败
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * This layout must contain mSmartAnchor and mRVAnchor, which initRecyclerView and the reply
     * handlers look up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.pp_fragment_pretty_home
    }

    private fun createMAdapter(): LoveStoryListAdapter = LoveStoryListAdapter()

    /**
     * Registered in initRecyclerView and removed again in onDestroyView.
     */
    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

}
