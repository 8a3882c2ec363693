/*
 * Shows the HTTP requests held in the shared pool from IDataPoolHandleImpl.getDataPool() as a
 * RecyclerView list, newest first, and lets the user reload, search by URL, filter by URL or
 * content type, clear the pool, or open one request's details. Every refresh follows the same
 * steps: clear dataList, refill it from the pool's values, write the count into tvTitle, then pass
 * dataList to the adapter with setData. contentTyps is rebuilt only by the full load and the
 * search, and it supplies the options of the long-press filter dialog. onAttach must run before
 * initRecyclerView, because the layout manager and openDetail both use the stored activity.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.adapter.NetworkFeedAdapter
import com.welnotix.android.framework.utils.okhttp.data.NetworkFeedData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl
import com.welnotix.android.framework.widget.dialog.ListBaseDialog

class OkHttpRequestListFragment : Fragment() {

    /**
     * Set in onAttach. The click handler dereferences it with !!, so item taps assume the fragment
     * is still attached.
     */
    private var activity: Activity? = null
    /**
     * Distinct content types of the entries loaded by the last full load or search. Applying a
     * filter from the dialog leaves this set unchanged.
     */
    private val contentTyps = HashSet<String>()
    /**
     * The same instance is handed to the adapter on every refresh, so a position from the adapter
     * indexes straight into this list.
     */
    var dataList = arrayListOf<NetworkFeedData>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.request_recycler_view, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All views are looked up through requireView(), so setup has to wait until the view
        // exists.
        initRecyclerView()
    }


    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        val requestFeedAdapter = NetworkFeedAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = requestFeedAdapter
        // Fills the list and the title count before any listener is attached.
        addData(requestFeedAdapter)
        requestFeedAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, pos: Int) {
                dataList.get(pos)?.run {
                    openDetail(activity!!, requestId = this.requestId())
                }
            }
        })
        requestFeedAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(view: View, pos: Int): Boolean {
                // The set has no index, so it is copied into a list. The dialog position then maps
                // back into this copy when the chosen type is compared.
                val mutableList = contentTyps.toMutableList()
                // the "filter by this URL" option is inserted as the first entry
                mutableList.add(0, "过滤当前链接")
                ListBaseDialog(context!!).setHeading("请选择过滤条件")
                    .addItems(mutableList) { dialog, position ->
                        val url = dataList.get(pos)?.url()
                        // The filter runs over the whole pool, not the current dataList. Its
                        // results can therefore include image requests that addData leaves out, or
                        // entries hidden by a search.
                        IDataPoolHandleImpl.getDataPool()?.let {
                            dataList.clear()
                            val list = it.values.filter {
                                // Option 0 keeps entries whose URL equals the long-pressed item's
                                // URL. Any other option keeps entries whose content type exactly
                                // matches the chosen string.
                                if (position == 0) {
                                    it!!.url() == url
                                } else {
                                    it!!.contentType() == mutableList.get(position)
                                }
                            }.sortedWith(Comparator { p0, p1 ->
                                p1!!.requestId().toInt().compareTo(p0!!.requestId().toInt())
                            })
                            dataList.addAll(list)
                            requireView().findViewById<TextView>(R.id.tvTitle).text =
                                "请求数量：" + dataList.size
                            requestFeedAdapter.setData(dataList)
                            dialog.dismiss()
                        }
                    }.show()
                return true
            }
        })

        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        // Tapping the title reloads the full unfiltered list.
        tvTitle.setOnClickListener {
            addData(requestFeedAdapter)
        }

        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            ListBaseDialog(requireContext()).setHeading("操作选项")
                .addItems(arrayListOf("清除当前所有记录")) { dialog, position ->
                    if (position == 0) {
                        // Empties both the shared pool and the local list.
                        IDataPoolHandleImpl.clearDataPool()
                        dataList?.clear()
                        requestFeedAdapter.setData(dataList)
                        requireView().findViewById<TextView>(R.id.tvTitle).text =
                            "请求数量：" + dataList.size
                        dialog.dismiss()
                    }
                }.show()
        }

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, size: Int) {
                // imgClear is shown while the search box holds any text, and hidden when it is
                // empty.
                if (!input.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility =
                        View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener {
            // Restores the full list before clearing the search box.
            addData(requestFeedAdapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
        }

        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener {
            val editSearch = requireView().findViewById<EditText>(R.id.editSearch)
            val inputString = editSearch?.text.toString()
            // Blank input shows a toast and leaves the current list unchanged.
            if (inputString.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@setOnClickListener
            }
            IDataPoolHandleImpl.getDataPool()?.let {
                dataList.clear()
                // Keeps entries whose URL contains the input, case-sensitively. Unlike addData,
                // image requests are not removed here.
                val list = it.values.sortedWith(Comparator { p0, p1 ->
                    p1!!.requestId().toInt().compareTo(p0!!.requestId().toInt())
                }).filter {
                    it!!.url().contains(inputString)
                }
                dataList.addAll(list)
                // Rebuilt from the search results, so the long-press dialog then offers only the
                // content types found by the search.
                contentTyps?.clear()
                dataList.forEach {
                    contentTyps.add(it!!.contentType())
                }
                requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
                requestFeedAdapter.setData(dataList)
            }

        }
    }

    private fun addData(requestFeedAdapter: NetworkFeedAdapter) {
        IDataPoolHandleImpl.getDataPool()?.let {
            dataList.clear()
            // newest first, image requests left out
            val list = it.values.sortedWith(Comparator { p0, p1 ->
                p1!!.requestId().toInt().compareTo(p0!!.requestId().toInt())
            }).filter {
                (it?.contentType() != "gif")
                        && it?.contentType() != "png"
                        && (it?.contentType() != "jpeg")
                        && !(it?.url() ?: "").endsWith(".jpg")
            }
            dataList.addAll(list)
            contentTyps?.clear()
            dataList.forEach {
                contentTyps.add(it!!.contentType())
            }
            requireView().findViewById<TextView>(R.id.tvTitle).text = "请求数量：" + dataList.size
            requestFeedAdapter.setData(dataList)
        }
    }

    /**
     * Starts the detail activity and passes the id under the extra key "requestId". Any Context
     * can start it, since the intent is built from the argument.
     */
    fun openDetail(context: Context, requestId: String?) {
        val intent = Intent(context, OkHttpRequestDetailActivity::class.java)
        intent.putExtra("requestId", requestId)
        context.startActivity(intent)
    }
}
