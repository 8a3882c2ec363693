/*
 * Shows a paged list of comments for one love story, fetched twenty per page through RetrofitRepo
 * and rendered by LoveStoryWishListAdapter inside a pull-to-refresh layout. The story id travels
 * through the fragment arguments from newInstance and is read in onInitLazyData, after
 * onInitFastData has wired the RecyclerView. Refresh and load-more only change currentPage and
 * call loadListData, whose loading flag allows one request at a time; a refresh clears it and
 * supersedes the running request, and a load-more waits for it. The callback routes results
 * to setData or setErrorView, which branch on currentPage to either replace the list and its empty
 * view or append a page.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPLoverStoryDetailActivity
import com.elvedor.android.adapter.LoveStoryWishListAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.LoveStoryCommentlResult
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import kotlinx.android.synthetic.main.pp_fragment_pretty_home.*

class LoveStoryWishListFragment : LocalFragment(), OnLoadMoreListener, OnRefreshListener {

    companion object {

        @JvmStatic
        fun newInstance(loveStoryId: String?): LoveStoryWishListFragment {
            val fragment = LoveStoryWishListFragment()
            val bundle = Bundle()
            bundle.putString(PPLoverStoryDetailActivity.getLoveStoryIdKey(), loveStoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mAdapter: LoveStoryWishListAdapter by lazy {
        LoveStoryWishListAdapter()
    }
    // String built from this instance's hash code, passed to RetrofitManager.unregister in
    // onDestroyView.
    private val requestTag = this.hashCode().toString()

    // One-based page number sent with each request; setData and setErrorView treat 1 as a full
    // reload and anything higher as an appended page.
    private var currentPage = 1
    // Set before a request starts and cleared in both callbacks or by a refresh, so loadListData
    // returns early while a request is outstanding.
    private var loading = false
    // Incremented for each request; callbacks from an earlier request are ignored.
    private var requestSeq = 0

    private var loveStoryId: String? = null

    private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }

    override fun onInitFastData() {
        initRecyclerView()
    }

    override fun onInitLazyData() {
        loveStoryId = arguments?.getString(PPLoverStoryDetailActivity.getLoveStoryIdKey())
        loadListData() // 初始化完成后加载数据
    }

    private fun initRecyclerView() {
        mSmartAnchor.k(0.3f)
        mSmartAnchor.a(this)

        mRVAnchor.layoutManager = LinearLayoutManager(context)
        mRVAnchor.setHasFixedSize(true)
        mRVAnchor.addOnScrollListener(recyclerScrollListener)
        mRVAnchor.adapter = mAdapter
        val loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this) // 设置自动加载监听
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        // Child clicks open the profile of the comment's author; items with no user or no user_id
        // do nothing.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.getItem(position).user?.user_id?.let {
                PPUIManager.openPersonInfo(arrayListOf(it.toString()), context)
            }
        }
    }

    // Resetting to page 1 makes setData replace the list rather than append to it.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loading = false
        loadListData()
    }

    // Same page reset and reload as onRefresh, for callers outside the refresh layout.
    fun refreshList() {
        currentPage = 1
        loading = false
        loadListData()
    }

    // The page is advanced before the request, so a failed load-more must step it back in
    // setErrorView.
    override fun onLoadMore() {
        if (loading) return
        currentPage += 1
        loadListData()
    }

    override fun getLayoutId(): Int = R.layout.pp_fragment_pretty_home

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRVAnchor.removeOnScrollListener(recyclerScrollListener)
        RetrofitManager.unregister(requestTag)
    }

    private fun loadListData() {
        if (loading) return
        loading = true
        val seq = ++requestSeq
        // Arguments are the story id, a flag fixed to true, the current page and a page size of
        // 20.
        RetrofitRepo.getPpApiService().loadLoveStoryComments(loveStoryId, true, currentPage, 20)
            .setClass(LoveStoryCommentlResult::class.java)
            .enqueue(object : RequestCallback<LoveStoryCommentlResult> {
                override fun onRequestSuccess(result: LoveStoryCommentlResult?) {
                    if (seq != requestSeq) return
                    loading = false
                    setData(result)
                }

                override fun onRequestFailure(result: LoveStoryCommentlResult?) {
                    if (seq != requestSeq) return
                    loading = false
                    setErrorView(result)
                }
            })
    }

    // On page 1 a null or empty result shows the empty-state view; otherwise setList replaces all
    // rows. On later pages non-empty data is appended with addData.
    private fun setData(result: LoveStoryCommentlResult?) {
        mSmartAnchor?.c()
        val data = result?.data
        if (currentPage == 1) {
            if (data.isNullOrEmpty()) {
                val context = context ?: return
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, "暂时还没有祝福哦", context)
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
                // 数据结束
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.setList(data)
            }
        } else {
            if (data.isNullOrEmpty()) {
                // 数据结束
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.addData(data)
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun setErrorView(result: LoveStoryCommentlResult?) {
        // Returns without touching the views once the fragment is detached, since the state views
        // need a Context.
        val context = context ?: return
        mSmartAnchor?.c()
        if (currentPage == 1) {
            // With a connection, a failure whose result still reports isSuccess shows the same
            // message as an empty list, and any other failure shows an error message. Without a
            // connection a no-network image is used. Every branch clears the list first.
            if (NetworkUtils.a(context)) {
                if (result?.isSuccess == true) {
                    val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, "暂时还没有祝福哦", context)
                    mAdapter.setList(null)
                    mAdapter.setEmptyView(emptyView)
                } else {
                    val emptyView = createEmptyView(R.drawable.pp_icon_friends_empty, "加载出错，请稍后重试", context)
                    mAdapter.setList(null)
                    mAdapter.setEmptyView(emptyView)
                }
            } else {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦", context)
                mAdapter.setList(null)
                mAdapter.setEmptyView(emptyView)
            }
        } else {
            if (result?.isSuccess == true) {
                // 数据结束
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Stepping back means the next onLoadMore asks for the failed page again: a
                // failure on page 3 leaves currentPage at 2, and the next load requests 3.
                if (currentPage > 1) {
                    currentPage--
                }
                // 设置列表为加载失败状态
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }
}
