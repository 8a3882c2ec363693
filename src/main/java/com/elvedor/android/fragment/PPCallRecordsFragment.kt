/*
 * Shows the user's call records in a pull-to-refresh RecyclerView, loading 20 records per page
 * from the PP API service into PPCallRecordsAdapter. The refresh and load-more listeners set
 * currentPage and then call loadNewData, whose callback passes the result to setData or
 * setErrorView. Both methods read currentPage to choose between replacing the list and appending
 * to it, so the page must be set before the request goes out. Tapping an item opens profiles, the
 * return icon starts a live call, and a long press opens a dialog that can remove the entry.
 */
package com.elvedor.android.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.effective.android.panel.utils.DisplayUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.adapter.PPCallRecordsAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.PickStarInfo1
import com.elvedor.android.dialog.PPCallRecordsControlDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.widget.PPFindItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import java.io.Serializable

class PPCallRecordsFragment : LocalFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Held as a field of the fragment, so the adapter and its loaded list belong to the fragment
     * instance rather than to one view.
     */
    private val mAdapter = PPCallRecordsAdapter()
    /**
     * Lazy, so the module is first read in onInitAdapter, after mAdapter exists.
     */
    private val loadMoreModule by lazy { mAdapter.loadMoreModule }
    /**
     * Page number sent to getCallRecords, starting at 1; onRefresh resets it, onLoadMore raises
     * it, and setErrorView lowers it after a failed later page.
     */
    private var currentPage = 1

    /**
     * The same value tags requests in loadNewData and unregisters them in onDestroyView, so the
     * two must stay equal.
     */
    private val TAG = "PPCallRecordsFragment"

    companion object {
        fun create(): PPCallRecordsFragment = PPCallRecordsFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with setTag(TAG) in loadNewData, so only this fragment's requests are
        // unregistered.
        RetrofitManager.unregister(TAG)
    }

    override fun getLayoutId(): Int = R.layout.pp_fragment_call_records

    override fun onInitFastData() {
        onInitAdapter()
    }

    private fun onInitAdapter(){
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).addItemDecoration(PPFindItemDecoration(DisplayUtil.a(requireContext(),10f),DisplayUtil.a(requireContext(),10f)))
        loadMoreModule.isAutoLoadMore = true
        // Load-more events come back to onLoadMore in this class.
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        requireView().findViewById<RecyclerView>(R.id.mRVAnchor).adapter = mAdapter

        // The child click listener below fires only for view ids registered here.
        mAdapter.addChildClickViewIds(R.id.mIVCallReturn)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mIVCallReturn) {
                (adapter.getItem(position) as PickStarInfo1).apply {
                    toPPLive(this)
                    // The position is formatted with the pattern "000" and appended to the
                    // tracking event id.
                    val pos = StringUtils.format("000",position.toLong())
                    SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af002t07l+$pos",user_id)
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val userIdList = adapter.data.map { (it as PickStarInfo1).user_id?.toString() } as ArrayList<String>
            val pos = StringUtils.format("000",position.toLong())
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null,"Af002t06l+$pos", userIdList[position])
            PPUIManager.openPersonInfo(userIdList,requireContext(),0,position,false)
        }
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            (adapter.getItem(position) as PickStarInfo1).apply {
                // The dialog hands back the record to drop, and it is removed only from the
                // adapter's list.
                PPCallRecordsControlDialog(context,this){ info ->
                    mAdapter.remove(info)
                }.show()
            }
            // Returning true consumes the long press.
            true
        }
    }

    private fun toPPLive(item: PickStarInfo1){
        item.let {
            // When chat is restricted the call screen is not opened.
            if(UserTaskManager.isChatRestrictedInRoom())return
            LogUtils.d("PPLive","PPCallRecordFragment start")
            val appBase = Intent(context, PPLiveActivity::class.java)
                    .apply {
                        // user_id is cast to Serializable? to select the Serializable putExtra
                        // overload.
                        this@apply.putExtra("EXTRA_INVITE_ID", it.user_id as Serializable?)
                        this@apply.putExtra("EXTRA_USER_ACTIVE", true)
                        this@apply.putExtra("EXTRA_SYSTEM_PROXY", false)
                    }
            startActivity(appBase)
        }
    }

    override fun onInitLazyData() {
        loadNewData()
    }

    private fun loadNewData(){
        // The page size of 20 must match the size checks in setData, which treat a shorter page as
        // the last one.
        RetrofitRepo.getPpApiService().getCallRecords(currentPage,20)
            .setClass(PPDataTabListUserInfo::class.java)
            .setTag(TAG)
            .enqueue(object : RequestCallback<PPDataTabListUserInfo> {
                override fun onRequestFailure(result: PPDataTabListUserInfo?) {
                    handleError(result as PPDataTabListUserInfo?)
                }

                override fun onRequestSuccess(result: PPDataTabListUserInfo?) {
                    handleData(result as PPDataTabListUserInfo?)
                }

                private fun handleError(result: PPDataTabListUserInfo?) {
                    setErrorView(result)
                }

                private fun handleData(result: PPDataTabListUserInfo?) {
                    setData(result)
                }

            })
    }

    private fun setData(result: PPDataTabListUserInfo?) {
        // view? lets a response that arrives after the view is gone skip the refresh layout.
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        val list = result?.getData()?.list
        // Page 1 replaces the list; for example, 12 records are set and, since 12 < 20, loading
        // more ends at once.
        if (currentPage == 1) {
            mAdapter.setList(list)
            if(list == null || list.isEmpty()){
                val emptyView = createEmptyView(R.drawable.pp_icon_call_records,"还没有通话记录，快去找人视频聊天吧~",requireContext())
                mAdapter.setEmptyView(emptyView)
            }else{
                if (list.size < 20) {
                    loadMoreModule.loadMoreEnd()
                }
            }
        } else {
            // An empty later page ends paging and leaves the list as it is.
            if(list == null || list.isEmpty() ){
                loadMoreModule.loadMoreEnd()
                return
            }
            mAdapter.addData(list)
            // A full page of 20 leaves more to load, while 7 records mark the end.
            if (list.size < 20) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun setErrorView(result: PPDataTabListUserInfo?) {
        view?.findViewById<SmartRefreshLayout>(R.id.mSmartAnchor)?.c()
        if (currentPage == 1) {
            // The network check comes first, so an offline failure always shows the no-network
            // view whatever the result says.
            if(!NetworkUtils.a(requireContext())){
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network,"网络开小差啦",requireContext())
                mAdapter.setEmptyView(emptyView)
            }else{
                // A failure carrying a success flag is shown as an empty record list rather than
                // as an error.
                if(result != null && result.isSuccess){
                    val emptyView = createEmptyView(R.drawable.pp_icon_call_records,"还没有通话记录，快去找人视频聊天吧~",requireContext())
                    mAdapter.setEmptyView(emptyView)
                }else{
                    val emptyView = createEmptyView(R.drawable.pp_icon_call_records,"加载出错，请稍后重试",requireContext())
                    mAdapter.setEmptyView(emptyView)
                }
            }
        } else {
            // On later pages, a success-flagged failure ends paging instead of retrying.
            if(result != null && result.isSuccess){
                loadMoreModule.loadMoreEnd()
            }else{
                // Step back so the failed page is requested again on the next load
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }

        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before the request so setData replaces the list instead of appending.
        currentPage = 1
        loadNewData()
    }

    override fun onLoadMore() {
        // Raised before the request, so the response is handled as a later page and appended.
        currentPage++
        loadNewData()
    }
}
