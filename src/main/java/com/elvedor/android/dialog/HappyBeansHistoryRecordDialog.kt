/*
 * Shows a full-screen dialog fragment, anchored to the bottom, that lists game history records
 * from getHappyGameHistory, twenty rows per page with load-more paging. onViewCreated wires the
 * RecyclerView and the adapter's load-more module, then asks for the first page. Every later page
 * comes from the load-more callback, which raises currentPage before calling getHistoryData.
 * getHistoryData sets the loading flag and sends the response to setData on success or
 * setErrorView on failure. Both split on whether currentPage is 1: page one fills or empties the
 * whole list, and later pages only append rows or settle the load-more footer.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.HappyGameHistoryResult
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.adapter.HappyBeansHistoryRecordAdapter
import com.elvedor.android.fragment.createEmptyView
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.sensetime.utils.NetworkUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class HappyBeansHistoryRecordDialog : BaseDialogFragment() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private val mAdapter = HappyBeansHistoryRecordAdapter()
    /**
     * 1-based page sent to the server. The load-more callback raises it, and it steps back by one
     * when a later page fails.
     */
    private var currentPage = 1
    /**
     * Set to true when a request is enqueued and cleared in either callback. While it is set,
     * getHistoryData starts no second request.
     */
    private var loading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The NBS begin and end calls bracket the inflation. onCreate, onStart, onResume, onPause
        // and setUserVisibleHint likewise wrap their super calls in NBS session calls.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog", container);

        val view = inflater.inflate(R.layout.dialog_happy_beans_history_record, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog");
        return view;
        
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        super.onViewCreated(view, savedInstanceState)
        // Tapping view_space closes the dialog. dismissAllowingStateLoss lets the dismissal go
        // through even after the fragment's state has been saved.
        requireView().findViewById<View>(R.id.view_space).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            dismissAllowingStateLoss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerHistory).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerHistory).setHasFixedSize(true)
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerHistory).adapter = mAdapter
        mAdapter.loadMoreModule.apply {
            isAutoLoadMore = true
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = PPRoomListMoreView("已经到底啦！")
            setOnLoadMoreListener {
                currentPage++
                getHistoryData()
            }
        }
        // The first request runs with currentPage still 1, so its result goes through the page-one
        // branches of setData and setErrorView.
        getHistoryData()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog");
        super.onResume()
        setWindowAttr()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog")
    }

    private fun setWindowAttr() {
        // The window attributes are reapplied on every resume, and nothing happens when there is
        // no dialog or window. Bottom gravity, a full-screen layout, zero dim and a transparent
        // background leave the inflated layout as the only thing drawn.
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun getHistoryData() {
        // A null view means the fragment has no view, and viewLifecycleOwner below would throw in
        // that state. The loading check drops any call made while a request is still in flight.
        if (this.view == null || loading) {
            return
        }
        loading = true
        RetrofitRepo.ppApiService.smallGameHistory(currentPage, 20).enqueue(viewLifecycleOwner,
            object : RequestCallback<HappyGameHistoryResult> {
                override fun onRequestSuccess(result: HappyGameHistoryResult?) {
                    loading = false
                    setData(result)
                }

                override fun onRequestFailure(result: HappyGameHistoryResult?) {
                    loading = false
                    setErrorView(result)
                }
            })
    }

    private fun setData(result: HappyGameHistoryResult?) {
        // Without a context no empty view can be built, so the result is ignored.
        val context = context ?: return
        val historyData = result?.data
        // Example: page 1 returning 20 rows replaces the list through setList. If page 2 then
        // returns an empty list, those rows stay and a() is called on the load-more module instead
        // of adding data.
        if (currentPage == 1) {
            if (historyData.isNullOrEmpty()) {
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_empty,
                        "暂时没有对局记录哦~",
                        context
                    )
                )
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.setList(historyData)
            }
        } else {
            if (historyData.isNullOrEmpty()) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.addData(historyData)
                mAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun setErrorView(result: HappyGameHistoryResult?) {
        val context = context ?: return
        // On page one, every failure ends in an empty list with one of three empty views, checked
        // in this order: NetworkUtils.a returning false, a result that still reports isSuccess,
        // and any other failure.
        if (currentPage == 1) {
            if (!NetworkUtils.a(context)) {
                // setList(null) clears rows from an earlier load so that the empty view is what
                // the list shows.
                mAdapter.setList(null)
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_no_network,
                        "网络开小差啦",
                        context
                    )
                )
                return
            }
            // A failure whose result still reports success is shown like an empty first page, with
            // the same no-records view that setData uses.
            if (result?.isSuccess == true) {
                mAdapter.setList(null)
                mAdapter.setEmptyView(
                    createEmptyView(
                        R.drawable.pp_icon_friends_empty,
                        "暂时没有对局记录哦~",
                        context
                    )
                )
                return
            }
            mAdapter.setList(null)
            mAdapter.setEmptyView(
                createEmptyView(
                    R.drawable.pp_icon_friends_empty,
                    "加载出错，请稍后重试",
                    context
                )
            )
        } else {
            // Later pages keep the rows already shown. A result that reports success is treated
            // like an empty page, as in setData.
            if (result?.isSuccess == true) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // 加载失败时回退页码
                currentPage = if (currentPage > 1) currentPage - 1 else currentPage
                mAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,"com.elvedor.android.dialog.HappyBeansHistoryRecordDialog")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
