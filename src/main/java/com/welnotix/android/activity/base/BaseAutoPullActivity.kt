/*
 * Base activity that ties a SmartRefreshLayout with id refreshLayout to paged loading.
 * Pull-to-refresh resets page to 1, and load-more increments page. Both then call the subclass's
 * pullData with the page to fetch. After each load the subclass passes the result to
 * chekNoMoreData, which compares its size with pageSize and shows or hides a lazily inflated
 * no-more footer on adapter. refreshLayout is looked up right after BaseActivity.onCreate, and
 * autoPull is read at that point, so the view and flag must be ready by then.
 */
package com.welnotix.android.activity.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

abstract class BaseAutoPullActivity : BaseActivity() {

    var autoPull = true
    /**
     * A 1-based page index. Refresh sets it back to 1 and each load-more adds one before pullData
     * runs, so page 3 means two load-more pulls since the last refresh.
     */
    var page = 1
    /**
     * Threshold for chekNoMoreData. A result shorter than this, such as 12 items against 30, is
     * taken as the last page.
     */
    var pageSize = 30
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * Cached footer, inflated once by getRvFootView and reused on every later call.
     */
    private var footView: View? = null
    /**
     * When false, addFotterView never attaches the footer, but the layout calls in chekNoMoreData
     * still run.
     */
    var needFotter = true
    var noMoreViewId = R.layout.include_no_more
    var adapter: BaseQuickAdapter<Any, BaseViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRefreshLayOut()
    }

    private fun initRefreshLayOut() {
        refreshLayout = findViewById(R.id.refreshLayout)
        setRefreshStyle()
        refreshLayout?.setOnRefreshListener {
            page = 1
            pullData(1)
        }
        refreshLayout?.setOnLoadMoreListener {
            page++
            pullData(page)
        }
        if (autoPull) {
            refreshLayout?.h()
        }
    }

    abstract fun pullData(page: Int)

    /**
     * Picks one of three cases from the size of the latest result: empty, shorter than pageSize,
     * or a full page.
     */
    fun chekNoMoreData(datas: List<Any>) {
        when {
            datas.size == 0 -> {  //说明没有数据
                addFotterView()
                refreshLayout?.b(false)
                refreshLayout?.b()
            }
            datas.size < pageSize -> { // 这次加载的数据没有填满第页 说明没有数据
                addFotterView()
                refreshLayout?.b(false)
            }
            else -> {
                // A full page means more may follow, so the no-more footer is detached again.
                adapter?.removeFooterView(getRvFootView()!!)
                refreshLayout?.b(true)
            }
        }
    }

    private fun addFotterView() {
        val footView = getRvFootView();
        // The parent check keeps the same footer from being added twice when several short pages
        // arrive in a row.
        if (footView != null && footView.parent == null) {
            if (needFotter) {
                adapter?.addFooterView(footView)
            }
        }
    }

    private fun getRvFootView(): View? {
        if (footView == null) {
            footView = LayoutInflater.from(this)?.inflate(noMoreViewId, null)
        }
        return footView
    }

    /**
     * initRefreshLayOut uses the default isDark of true. A subclass can call this again with false
     * to switch to light colors.
     */
    fun setRefreshStyle(isDark: Boolean = true) {
        refreshLayout?.setRefreshHeader(ClassicsHeader(this) as RefreshHeader);
        if (isDark) {
            refreshLayout?.b(R.color.transparent, android.R.color.white)
        } else {
            refreshLayout?.b(R.color.white, android.R.color.black)
        }
        refreshLayout?.setRefreshFooter(ClassicsFooter(this).e(20f) as RefreshFooter)
    }
}
