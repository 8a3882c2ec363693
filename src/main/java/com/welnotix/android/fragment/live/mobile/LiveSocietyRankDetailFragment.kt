/*
 * Shows a society ranking list inside a pull-to-refresh recycler view. onViewCreated sets up the
 * layout manager, empty view and adapter, registers the fragment as its own refresh listener and
 * starts an automatic refresh. That refresh reaches onRefresh, which resets paging to the first
 * page and calls updateList. handleRankResult turns a ranking result into display items,
 * renumbering ranks and placing the user's own society.
 */
package com.welnotix.android.fragment.live.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.SocietyRankRecyclerAdapter
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.fragment_live_society_rank_detail.*

@NBSInstrumented
class LiveSocietyRankDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    // Assigned in onViewCreated, so reading it before the view exists throws.
    lateinit var mAdapter: SocietyRankRecyclerAdapter

    lateinit var mActivityName: String

    companion object {

        fun create(): LiveSocietyRankDetailFragment = LiveSocietyRankDetailFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_live_society_rank_detail, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the host activity's simple class name, or "LiveRankActivity" when the fragment has
        // no activity.
        mActivityName = (activity?.javaClass?.simpleName) ?: "LiveRankActivity"
        mUltimateRecyclerView.setRecylerViewBackgroundColor(resources.getColor(com.faceunity.R.color.transparent))
        mUltimateRecyclerView.setHasFixedSize(false)
        //设置下拉刷新颜色
        mUltimateRecyclerView.setRefreshBackground(com.faceunity.R.color.transparent)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mUltimateRecyclerView.layoutManager = layoutManager

        //设置空数据布局
        mUltimateRecyclerView.setEmptyView(
            R.layout.live_rank_empty_view,
            UltimateRecyclerView.EMPTY_VIEW_POLICY,
            UltimateRecyclerView.EMPTY_VIEW_ON_REFRESH_POLICY
        )
        // The no-data layout inside the empty view is forced visible, so the empty view always
        // shows its message.
        mUltimateRecyclerView.emptyView.findViewById<RelativeLayout>(R.id.no_data_view)
            .visibility = View.VISIBLE

        mAdapter = SocietyRankRecyclerAdapter(view.context)
        mUltimateRecyclerView.setAdapter(mAdapter)
        mUltimateRecyclerView.setDefaultOnRefreshListener(this)
        mUltimateRecyclerView.enableRefresh()
        // Starts a refresh without a user pull, which reaches onRefresh through the listener set
        // above.
        mUltimateRecyclerView.autoRefresh(400L)
    }

    override fun onRefresh() {
        // Skips the reload while a load-more is already running, so overlapping requests are not
        // started.
        if (mUltimateRecyclerView != null && !mUltimateRecyclerView.isLoadingMore()) {
            // Paging goes back to page 0 so the reload replaces the list from the top.
            mUltimateRecyclerView.setCurrentPage(0)
            updateList()
        }
    }

    fun updateList() {

    }

    // Ranks are reassigned from list position, starting at 1. If the result's own rank is 1..10
    // and a listed item matches the cached profile's society id, that item moves to the front.
    // Otherwise, if the profile id is positive and the own rank is positive, a new item built from
    // the result's own data is appended. Example: with items [A, B, C], own rank 2 and B matching,
    // the output is [B(2), A(1), C(3)]. With own rank 15 and id 7, an item with rank 15 is
    // appended. The list is changed in place and returned.
    private fun handleRankResult(result: SocietyRoomRankResult): MutableList<SocietyRoomRankResult.ItemsBean> {
        val data = Cache.getUserProfile().getmSocietyData()
        val items = result.items
        val my = result.getMy()

        var myBean: SocietyRoomRankResult.ItemsBean? = null
        // 本方公会进入前十名时置顶显示
        val isWinStar = my.rank in 1..10
        items.forEachIndexed { index, itemsBean ->
            itemsBean.rank = index + 1
            if (isWinStar && data.id == itemsBean.gonghui_id) {
                myBean = itemsBean
            }
        }
        // The match is removed before it is reinserted at index 0, so it never appears twice.
        if (myBean != null) {
            items.remove(myBean)
            items.add(0, myBean)
        } else if (data.id > 0 && my.getRank() > 0) {
            myBean = SocietyRoomRankResult.ItemsBean()
            myBean!!.gonghui_id = data.id
            myBean!!.gonghui_name = data.name
            myBean!!.score = my.getScore().toLong()
            myBean!!.rank = my.getRank()
            myBean!!.master = my.getMaster()
            items.add(myBean!!)
        }
        return items
    }

}
