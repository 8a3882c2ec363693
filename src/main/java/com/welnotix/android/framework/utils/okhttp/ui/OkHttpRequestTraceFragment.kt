/*
 * Shows recorded OkHttp trace entries in a searchable list and opens a request's detail screen on
 * tap. Setup wires up the RecyclerView, the TraceAdapter, the search box and the clear and find
 * buttons. traceList is the one backing list that both the full load and the search refill, and
 * item positions index into it. Traces come from the shared IDataPoolHandleImpl trace map, and
 * detail lookups come from its network feed map.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.adapter.TraceAdapter
import com.welnotix.android.framework.utils.okhttp.data.OkHttpTraceData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * OkHttp统计Fragment
 */
@NBSInstrumented
class OkHttpRequestTraceFragment : Fragment(){
    /**
     * RecyclerView列表数据
     */
    val traceList: MutableList<OkHttpTraceData> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.request_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here, not in onCreateView, because initRecyclerView finds its views through
        // requireView(), which throws until the layout has been returned.
        initRecyclerView(view)
    }

    private fun initRecyclerView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        val adapter = TraceAdapter(activity)
        // The list is filled before the adapter is attached, so the first layout already shows
        // every trace.
        addData(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes traceList, which stays in step with the adapter because every
                // load passes this same list to setData.
                val traceData: OkHttpTraceData? = traceList[position]
                if (traceData != null) {
                    // Trace entries are matched to network feed entries by url, and openDetail
                    // runs for the first feed entry with an equal url.
                    IDataPoolHandleImpl.getNetworkFeedMap()?.values?.firstOrNull { it!!.url == traceData.url }?.let {
                        openDetail(view.context, it.requestId)
                    }
                }
            }
        })

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Restores the unfiltered list before emptying the search box.
        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener {
            addData(adapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
        }
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            val text = requireView().findViewById<EditText>(R.id.editSearch).text.toString()
            // An empty query only shows a toast and leaves the current list as it is.
            if (text.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@setOnClickListener
            }
            traceList.clear()
            // The filter is a case-sensitive substring test on url, applied after sorting. For
            // example, the query "user" keeps "/api/user/info" but drops "/api/User".
            IDataPoolHandleImpl.getTraceDataMap()?.let { pool ->
                traceList.addAll(pool.values.sortedWith(Comparator { o1, o2 -> o2!!.id.toInt().compareTo(o1!!.id.toInt()) }).filter { trace -> trace!!.url.contains(text) })
                adapter.setData(traceList)
            }
        }


    }

    /**
     * Refills traceList sorted by id in descending order. Ids are parsed with toInt, so a
     * non-numeric id throws NumberFormatException. For example, ids "3", "10", "7" sort to 10, 7,
     * 3. If the pool is null, the list stays empty and the adapter is not updated.
     */
    private fun addData(adapter: TraceAdapter) {
        traceList.clear()
        IDataPoolHandleImpl.getTraceDataMap()?.let { pool ->
            traceList.addAll(pool.values.sortedWith(Comparator { o1, o2 -> o2!!.id.toInt().compareTo(o1!!.id.toInt()) }))
            adapter.setData(traceList)
        }
    }

    /**
     * A null requestId is put into the "requestId" extra unchanged.
     */
    fun openDetail(context: Context, requestId: String?) {
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }
}
