/*
 * Shows a bottom-anchored dialog that lists the user's coupons, fetched page by page from
 * PayAPI.queryUserCoupons and drawn by the inner adapter. show() requests the first page.
 * Pull-to-refresh also restarts from page 1, and reaching the list end asks for the next page.
 * Each response is merged into mResult and pushed to the adapter through updateItem(). Every
 * coupon in a new page is checked against mPayMoney, so callers set mPayMoney before show().
 * Tapping the button of a usable coupon hands it to onSelectedListener and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.ResultUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

/**
 * 选择优惠券弹窗
 */
class CouponChooseDialog(context: Context) : BaseDialog(context, R.layout.coupon_choose_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener {
    /**
     * Created in init, so it is ready before any request can finish.
     */
    lateinit var mAdapter: CouponChooseAdapter
    /**
     * Pages merged so far. It stays null until the first successful response, and a refresh
     * replaces it instead of appending to it.
     */
    private var mResult: CouponListResult? = null
    /**
     * Page number of the latest request: 0 before any request, 1 after a refresh, and one higher
     * for each load-more.
     */
    private var mCurPageNo = 0
    /**
     * Set when the server reports that its current page is the last one. While it is true,
     * updateItem() keeps load-more switched off.
     */
    private var mIsAllDataLoaded = false
    /**
     * Amount that each coupon's pay_cny is compared to. It affects only pages that arrive after it
     * is set. For example, with mPayMoney 50, a coupon with pay_cny 100 is marked not reachable.
     */
    var mPayMoney: Double = 0.toDouble()
    var onSelectedListener: OnCouponSelectedListener? = null

    inner class CouponChooseAdapter(
            private val context: Context) : BaseRecyclerViewAdapter() {

        /** The coupon page shown; the rows are read from the dialog's merged mResult. */
        var result: CouponListResult? = null

        override fun getAdapterItemCount(): Int = mResult?.dataList?.size ?: 0

        /**
         * Every row takes the full width of the single-column grid.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.coupon_choose_item, parent, false)
            return CouponChooseHolder(view)
        }

        /**
         * The button state is chosen in this order: expired or used, then locked, then below the
         * spend threshold, and only otherwise usable. Just the usable branch attaches a click
         * handler. Positions past the end of dataList bind nothing.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            if (mResult == null) {
                return
            }
            if (position >= mResult!!.dataList.size) {
                return
            }
            val data = mResult!!.dataList[position] as CouponListResult.Data
            val itemView = viewHolder?.itemView?:return
            itemView.findViewById<TextView>(R.id.tvCouponNum).text = data.coupon_cny.toString()
            if (data.is_new) {
                itemView.findViewById<ImageView>(R.id.ivNewCoupon).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.ivNewCoupon).visibility = View.GONE
            }
            if (data.has_expired || data.state == 2) {  //已失效或已使用
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).visibility = View.GONE
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).setTextColor(Color.parseColor("#ffa3a3a3"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).text = if (data.state == 2) "已使用" else "已失效"
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#ffebebeb"))
            } else if (data.state == 1) { //已被锁定
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).visibility = View.VISIBLE
                // The remaining time is the span from now until lock_time_expire, converted from
                // milliseconds to minutes with integer division. For example, 1,800,000 ms left
                // gives 1,800,000 / 1000 / 60, "30分钟后解锁".
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).text = ((data.lock_time_expire - System.currentTimeMillis()) / 1000 / 60).toString() + "分钟后解锁"
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#CCCCCC"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).setTextColor(Color.parseColor("#ffa3a3a3"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).text = "不可用"
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#ffebebeb"))
            } else if (!data.isReachPayCn) {   //未达消费额度
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).isEnabled = false
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).text = "未达金额要求"
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#CCCCCC"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).setTextColor(Color.parseColor("#ffa3a3a3"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).text = "不可用"
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#ffebebeb"))
            } else { //显示的是使用状态
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).isEnabled = true
                itemView.findViewById<TextView>(R.id.tvNotEnoughHint).visibility = View.GONE
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).delegate.setBackgroundColor(Color.parseColor("#fffe0034"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).setTextColor(Color.parseColor("#ffffffff"))
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).text = "使用"
                // The click passes the coupon bound at this position to the listener, then
                // dismisses the dialog.
                itemView.findViewById<RoundTextView>(R.id.tvClickBut).setOnClickListener {
                    onSelectedListener?.onCouponSelected(data)
                    dismiss()
                }
            }
            // The expiry date and the threshold text are filled in for every state, whichever
            // branch ran above.
            itemView.findViewById<TextView>(R.id.tvDataHint).text = DateUtils.formatTime(data.expire_time, 0, ".") + " 到期"
            itemView.findViewById<TextView>(R.id.tvNumHint).text = "满" + data.pay_cny + "元可用"

        }

        inner class CouponChooseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

    /**
     * Sets up the close button and the refreshable list with its empty view, footer, refresh and
     * load-more callbacks. It then attaches the layout manager and adapter, which serve every
     * later request.
     */
    init {
        window?.setWindowAnimations(R.style.mobileGiftDialogWindowAnim)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)

        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setHasFixedSize(false)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_SHOW_POLICY, UltimateRecyclerView.EMPTY_INIT_POLICY)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setLoadMoreView(
                LayoutInflater.from(context).inflate(
                        R.layout.layout_refresh_footer,
                        null))
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setDefaultOnRefreshListener(this)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setOnLoadMoreListener(this)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reenableLoadMore()
        // One vertical span, so the staggered grid behaves as a plain vertical list.
        val layoutManager = NoScrollStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        // Whenever the scroll state changes, span assignments are recomputed so that
        // GAP_HANDLING_NONE leaves no stale layout behind.
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                layoutManager.invalidateSpanAssignments()
            }
        })

        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).layoutManager = layoutManager
        mAdapter = CouponChooseAdapter(context)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).adapter = mAdapter
    }

    override fun onClick(v: View) {
        // Only the close button is handled here, and it dismisses the dialog.
        if (v == findViewById<ImageView>(R.id.ivClose)) {
            dismiss()
            return
        }
    }

    override fun onRefresh() {
        // Skips the refresh while a load-more is running, so only one page
        // request is in flight at a time.
        if (findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView) == null || findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).isLoadingMore()) {
            return
        }
        // The flags and the load-more footer are reset before page 1 is fetched, so paging can
        // continue after an earlier "all loaded" state.
        mIsAllDataLoaded = false
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).scrollToPosition(0)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).setRefreshing(true)
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).reenableLoadMore()
        requestCouponList(true)
    }

    private fun requestCouponList(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh always starts again from page 1.
            mCurPageNo = 1
        } else {
            // The page number moves forward as soon as a load-more is sent.
            mCurPageNo++
        }
        PayAPI.queryUserCoupons(mCurPageNo, UserUtils.getAccessToken()).enqueue(object : RequestCallback<CouponListResult> {
            override fun onRequestFailure(result: CouponListResult?) {
                // A failed load-more steps the page number back, and the spinner stops. mResult
                // and the adapter stay as they were.
                if (!isRefresh) {
                    mCurPageNo--
                }
                findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).stopRefreshing()
            }

            override fun onRequestSuccess(dataResult: CouponListResult?) {
                if (dataResult != null) {
                    // For example, curr_page_no 3 with total_page_num 3 marks everything as
                    // loaded.
                    mIsAllDataLoaded = dataResult.curr_page_no == dataResult.total_page_num
                    // Passing null on refresh drops the older pages, so the new page becomes the
                    // whole list.
                    mResult = ResultUtils.merge(if (isRefresh) null else mResult, dataResult)

                    // Only the items of the newly arrived page are flagged. Pages merged earlier
                    // keep the flags they got on arrival.
                    for(data in dataResult.dataList){
                        if(data.pay_cny > mPayMoney){
                            // 当前消费金额小于设定的 展示不可用
                            data.isReachPayCn = false
                        }else{
                            data.isReachPayCn = true
                        }
                    }
                    updateItem()
                }
            }
        })
    }

    /**
     * Ignored while a refresh or another load-more is running. Otherwise the next page is fetched.
     */
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        if (findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).isLoadingMore() || findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).isRefreshing()) {
            return
        }
        requestCouponList(false)
    }

    /**
     * Gives the merged result to the adapter, toggles load-more, stops the spinner and redraws the
     * list. An empty merged list leaves the adapter's data unchanged.
     */
    private fun updateItem() {
        if(mResult!= null) {
            if (!mResult!!.dataList.isEmpty()) {
                mAdapter.result = mResult
                mAdapter.enableLoadMore(!mIsAllDataLoaded)
            }
        }
        if (mIsAllDataLoaded) {
            findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).disableLoadMore()
        }
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).stopRefreshing()
        // The redraw happens only when the list is not computing layout, because
        // RecyclerView rejects notifications made during layout. In other cases this redraw is
        // skipped.
        if (!findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).recyclerView.isComputingLayout) {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Every time the dialog appears, the list is reloaded from page 1.
     */
    override fun show() {
        super.show()
        requestCouponList(true)
    }

    /**
     * Callback for the coupon the user chose. It runs just before the dialog dismisses itself.
     */
    interface OnCouponSelectedListener {
        fun onCouponSelected(couponData: CouponListResult.Data)
    }
}
