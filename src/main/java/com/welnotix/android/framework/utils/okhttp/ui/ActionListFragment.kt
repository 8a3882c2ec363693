/*
 * Lists the entries of IDataPoolHandleImpl.instance's action map, reloads them after a clear, and
 * narrows them with a full-text search. A single actionList is cleared and refilled in place by
 * every reload or search and then handed to ActionAdapter. Row clicks index into that same list,
 * so its order must match what the adapter shows. Tapping a row opens NetInfoUrlDialog with that
 * action's content.
 */
package com.welnotix.android.framework.utils.okhttp.ui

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
import com.welnotix.android.framework.utils.okhttp.adapter.ActionAdapter
import com.welnotix.android.framework.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl

class ActionListFragment : Fragment() {
    val actionList: MutableList<ActionData?> = ArrayList()
    override fun onCreateView( inflater:
                              LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
                 return inflater.inflate(R.layout.request_recycler_view, container,
                    false )
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
    }

    private fun initRecyclerView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        val adapter = ActionAdapter(activity)
        adapter.setOnItemClickListener(object:OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The position is taken as an index into actionList, and !! throws if that entry
                // is null.
                val item = actionList[position]!!
                val content = item.content
                val dialog = NetInfoUrlDialog(context)
                dialog.setContent(content)
                dialog.setDialogTitle("复制Action数据")
                dialog.show()
            }
        })
        // tvMore is relabelled as the clear button; its handler is set further down.
        requireView().findViewById<TextView>(R.id.tvMore).text="清空"
        addData(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<EditText>(R.id.editSearch).setHint("请输入搜索内容，支持全文搜索")
        requireView().findViewById<LinearLayout>(R.id.llMenu).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener(View.OnClickListener {
            if (IDataPoolHandleImpl.instance != null) {
                // Whatever removeNetList leaves behind, addData then rebuilds the list and the
                // title count from the current action map.
                IDataPoolHandleImpl.removeNetList()
            }
            addData(adapter)
        })

        requireView().findViewById<EditText>(R.id.editSearch).addTextChangedListener(object :
            TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear button is shown whenever the field holds any text and hidden once it
                // is empty.
                if (!s.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.imgClear).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        requireView().findViewById<TextView>(R.id.imgClear).setOnClickListener(View.OnClickListener {
            // This reloads the full list first. The following setText("") empties the field, so
            // onTextChanged hides the clear button again.
            addData(adapter)
            requireView().findViewById<EditText>(R.id.editSearch).setText("")
        })
        requireView().findViewById<TextView>(R.id.tvFind).setOnClickListener(View.OnClickListener {
            val keyword = requireView().findViewById<EditText>(R.id.editSearch)?.text.toString()
            if (keyword.isEmpty()) {
                PromptUtils.showToast("请输入搜索内容！")
                return@OnClickListener
            }
            // The list is emptied before it is refilled, so a new search replaces the previous
            // result rather than narrowing it.
            actionList.clear()
            val actionMap = IDataPoolHandleImpl.instance.getActionMap()
            if (actionMap != null) {
                val list = actionMap.values.filter {
                      // Matching is case-sensitive, and results keep the map's value order rather
                      // than the id sort. The title count is not updated, and a null entry throws.
                      it!!.content.contains(keyword)
                }
                actionList.addAll(list)
                adapter.setData(actionList)
            }
        })
    }

    private fun addData(adapter: ActionAdapter) {
        actionList.clear()
        val actionMap = IDataPoolHandleImpl.instance.getActionMap()
        if (actionMap != null) {
            // sorted by numeric id, highest id first
            actionList.addAll(actionMap.values.sortedWith(object : Comparator<ActionData?> {
                override fun compare(
                    o1: ActionData?,
                    o2: ActionData?
                ): Int {
                    // A non-numeric id makes toInt throw. compareValues treats null as smallest,
                    // so null entries and null ids end up last after reversed. For example, ids
                    // "3", "10", "7" sort ascending to 3, 7, 10 and display as 10, 7, 3.
                    return compareValues(o1?.id?.toInt(), o2?.id?.toInt())
                }
            }).reversed())
            // Only this reload path writes the count, so after a search the title still shows the
            // full total.
            requireView().findViewById<TextView>(R.id.tvTitle).text = "Action数量：${actionList.size}"
            adapter.setData(actionList)
        }
    }
}
