/*
 * A fragment that lists recorded UI blocks taken from IDataPoolHandleImpl's block map and shows a
 * tapped entry's content in a dialog. onCreateView inflates the shared request list layout.
 * onViewCreated then builds the list: it hides the search bar and the more link, shows the menu,
 * fills actionList, and attaches a BlockAdapter. The lifecycle overrides wrap each super call in
 * performance-tracing session calls, with begin calls before super and end calls after it.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.utils.okhttp.adapter.BlockAdapter
import com.welnotix.android.framework.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class BlockFragment : BaseFragment() {

    /**
     * Holds the trace unit used by the tracing instrumentation; it is public and marked JvmField
     * so that code can reach it as a plain field.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Backs both the adapter and the click handler, so a clicked position indexes the same list
     * the adapter shows.
     */
    private val actionList = ArrayList<BlockData>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment", container)
        val view = inflater.inflate(R.layout.request_recycler_view, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment")
    return view
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }

     /**
      * Returns the live list itself, so callers see later refills.
      */
     fun getActionList(): List<BlockData> {
        return actionList
    }

    /**
     * Runs from onViewCreated, after the view exists, which is why requireView can be used here
     * without throwing.
     */
    private fun initRecyclerView(view: View) {

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)

        val adapter = BlockAdapter(activity)
        requireView().findViewById<LinearLayout>(R.id.llSearch).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMore).visibility=View.GONE
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position comes from the adapter, which was given this same list, so it stays
                // within actionList's bounds.
                val RequestBean = actionList[position]
                val data = RequestBean.content

                // 弹框展示数据
                val dialog= NetInfoUrlDialog(this@BlockFragment.context)
                dialog.setContent(data)
                dialog.setDialogTitle("复制卡顿数据")
                dialog.show()
            }
        })

        // The data is filled before the adapter is attached, so the first layout already has every
        // entry.
        addData(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun addData(adapter: BlockAdapter) {
        // Clearing first keeps a rebuilt view from showing the same blocks twice.
        actionList.clear()
        val blockMap = IDataPoolHandleImpl.getBlockMap()
        // When there is no block map, the list stays empty, the title text is left as the layout
        // sets it, and the adapter receives no data.
        if (blockMap!==null){
        actionList.addAll(blockMap.values)
        requireView().findViewById<TextView>(R.id.tvTitle).text="卡顿数量："+actionList.size
        adapter.setData(actionList)}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the fragment's own creation work is
        // counted.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name,"com.welnotix.android.framework.utils.okhttp.ui.BlockFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
