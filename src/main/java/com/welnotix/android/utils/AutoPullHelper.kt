/*
 * Drives paged loading for a pull-to-refresh list. setup wires the refresh layout's refresh and
 * load-more listeners to a DataFetch callback, and this helper keeps the current page number. A
 * refresh resets the page to 1 and a load-more increments it before calling fetchPage, so the
 * caller only handles the page it is given. The caller passes results to onDataLoaded. That method
 * compares their count with pageSize to add or remove a lazily inflated no-more footer on the
 * adapter, then calls updateRefreshState. The enable and auto-refresh flags must be set before
 * setup, because setup reads them only once.
 */
package com.welnotix.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.ActivityManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class AutoPullHelper {
    /**
     * 给列表最后设置的布局
     */
    private var noMoreLayoutId : Int = R.layout.include_no_more
    /**
     * When true, setup requests page 1 at once without waiting for a pull.
     */
    private var autoRefresh           = true
    private var refreshLayout : SmartRefreshLayout?        = null
    /**
     * This flag and loadMoreEnabled are passed to the layout only in setup, so changing either one
     * later updates just the field.
     */
    private var refreshEnabled                     = true
    private var loadMoreEnabled                    = true
    /**
     * 列表适配器
     */
    private var adapter: BaseQuickAdapter<*, BaseViewHolder>? = null
    /**
     * When null, setRefreshStyle does nothing and no footer view can be inflated.
     */
    private var context: Context?                    = null
    /**
     * 底部没有更多的布局
     */
    private var footerView : View?           = null

    /**
     * 服务器返回的没页个数
     */
    private var pageSize  : Int= 30
    /**
     * 上拉加载更多时的页码
     */
    private var page  : Int= 1
    /**
     * 自动执行列表的加载回调 fetchPage
     */
    private var dataFetch: DataFetch?  = null
    /**
     * 是否显示没有更多的底部布局
     */
    private var footerEnabled = true

    open fun setAutoRefresh(autoRefresh: Boolean) {
        this.autoRefresh = autoRefresh
    }

    open fun getAutoRefresh() : Boolean {
        return autoRefresh
    }

    fun setFooterEnabled(footerEnabled: Boolean) {
        this.footerEnabled = footerEnabled
    }

    fun getFooterEnabled() : Boolean {
        return footerEnabled
    }

    fun setRefreshEnabled(refreshEnabled: Boolean) {
        this.refreshEnabled = refreshEnabled
    }

    fun getRefreshEnabled() : Boolean {
        return refreshEnabled
    }

    fun setLoadMoreEnabled(loadMoreEnabled: Boolean) {
        this.loadMoreEnabled = loadMoreEnabled
    }

    fun getLoadMoreEnabled() : Boolean {
        return loadMoreEnabled
    }

    fun setup(refreshLayout: SmartRefreshLayout, context: Context?, adapter: BaseQuickAdapter<*, BaseViewHolder>, dataFetch: DataFetch) {
        // The fields are stored before setRefreshStyle runs, because it returns early without a
        // context and styles refreshLayout.
        this.refreshLayout = refreshLayout
        this.adapter = adapter
        this.context = context
        setRefreshStyle()
        setDataFetch(dataFetch)

        val helper = this
        // A refresh resets the page to 1 before fetching, so the next load-more continues from
        // page 2.
        refreshLayout.setOnRefreshListener(OnRefreshListener {
            helper.setPage(1)
            dataFetch.fetchPage(1)
        })
        // The page is advanced first and the new value is fetched, e.g. page 3 after pages 1 and
        // 2. Both listeners go through getPage and setPage, so subclass overrides apply.
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            helper.setPage(helper.getPage() + 1)
            dataFetch.fetchPage(helper.getPage())
        })
        refreshLayout.c(this.refreshEnabled)
        refreshLayout.b(this.loadMoreEnabled)
        // This first fetch bypasses the listeners and leaves page unchanged, which is 1 unless
        // setPage ran earlier.
        if (this.getAutoRefresh()) {
            dataFetch.fetchPage(1)
        }
    }

    /**
     * 数据为空或不足一页时显示没有更多的底部布局并关闭加载更多，否则移除底部布局并开启加载更多；数据不为空时结束当前的刷新或加载状态
     */
    fun onDataLoaded(dataList: List<Any>) {
        // An empty result adds the footer but, unlike the non-empty branches, does not call
        // updateRefreshState.
        if (dataList.size == 0) {
            this.addNoMoreFooter()
            this.refreshLayout?.b(false)
            this.refreshLayout?.b()
        } else {
            // A short page is treated as the last one. With pageSize 30, a result of 12 adds the
            // footer, while 30 or more takes the else branch.
            if (dataList.size < this.pageSize) {
                this.addNoMoreFooter()
                this.refreshLayout?.b(false)
            } else {
                if (this.adapter != null) {
                    // A full page removes a footer that an earlier short page may have added.
                    getFooterView()?.let { adapter!!.removeFooterView(it) }
                }

                this.refreshLayout?.b(true)
            }

            this.updateRefreshState()
        }
    }

    fun updateRefreshState() {
        // Page 1 comes from a refresh or the initial load and any higher page from load-more, so
        // the page number picks which layout call runs.
        if (this.getPage() == 1) {
            this.refreshLayout?.c()
        } else {
            this.refreshLayout?.d()
        }
    }

    private fun addNoMoreFooter() {
        val footerView = this.getFooterView()
        // The parent check keeps repeated short pages from adding the same view twice. When
        // footerEnabled is false, the footer is never added.
        if (footerView != null && footerView.parent == null && this.footerEnabled) {
            if (this.adapter != null) {
                adapter!!.addFooterView(footerView)
            }
        }
    }

    private fun getFooterView() : View? {
        // The view is inflated once and cached, so a later setNoMoreLayoutId does not replace it.
        // A null context or an unresolved activity leaves the result null.
        if (this.footerView == null) {
            val mContext = this.context
            if (mContext != null) {
                val activity = ActivityManager.getActivityFromContext(mContext)
                if (activity != null) {
                    val inflater = LayoutInflater.from(activity)
                    this.footerView = inflater?.inflate(this.noMoreLayoutId, null)
                }
            }
        }

        return this.footerView
    }

    /**
     * 设置刷新的样式，是否为白色
     */
    fun setRefreshStyle(isWhite: Boolean = true) {
        val context = this.context ?: return
        this.refreshLayout?.setRefreshHeader(ClassicsHeader(context))

        // isWhite picks one of two colour resource pairs: transparent with white by default, or
        // white with black.
        if (isWhite) {
            this.refreshLayout?.b(com.faceunity.R.color.transparent, android.R.color.white)
        } else {
            this.refreshLayout?.b(com.faceunity.R.color.white, android.R.color.black)
        }
        this.refreshLayout?.setRefreshFooter(ClassicsFooter(context).e(20f))
    }

    fun setNoMoreLayoutId(noMoreLayoutId: Int) {
        this.noMoreLayoutId = noMoreLayoutId
    }

    fun getNoMoreLayoutId() : Int {
        return noMoreLayoutId
    }

    fun setRefreshLayout(refreshLayout: SmartRefreshLayout?) {
        this.refreshLayout = refreshLayout
    }

    fun getRefreshLayout() : SmartRefreshLayout? {
        return refreshLayout
    }

    fun setAdapter(adapter: BaseQuickAdapter<*, BaseViewHolder>?) {
        this.adapter = adapter
    }

    fun getAdapter() : BaseQuickAdapter<*, BaseViewHolder>? {
        return adapter
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getContext() : Context? {
        return context
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    fun getPageSize() : Int {
        return pageSize
    }

    /**
     * Open so subclasses can change paging. The setup listeners and updateRefreshState read and
     * write the page only through these accessors.
     */
    open fun getPage() : Int {
        return page
    }

    open fun setPage(page: Int) {
        this.page = page
    }

    open fun setDataFetch(dataFetch: DataFetch?) {
        this.dataFetch = dataFetch
    }

    open fun getDataFetch() :  DataFetch? {
        return dataFetch
    }

    /**
     * Implemented by the list owner. fetchPage gets a 1-based page number, and its results go back
     * through onDataLoaded.
     */
    interface DataFetch {
        fun fetchPage(page: Int)
    }
}
