/*
 * A grid dialog, about 78.66% of the screen width, lets the user pick at most three labels from
 * `labelList`. The chosen labels live in `selectedList`, which starts as a copy of `selectList`.
 * Each tap toggles the item's selected state and updates `selectedList` together, and the title
 * shows a count such as "(2/3)". Confirming needs at least one label; the dialog then closes and
 * hands `selectedList` to `confirmBtnListener`.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.SimpleBaseAdapter
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.CompatibleGridView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * @function 编辑标签  选择标签
 */
@NBSInstrumented
class SelectLabelDialog (
        context: Context,
        private val confirmBtnListener: ((result: ArrayList<String>) -> Unit)? = null,
        lableList: ArrayList<String>,
        selectList: ArrayList<String>?
): BaseDialog(context, R.layout.dialog_pp_select_label, (DisplayUtils.getScreenWidth() * 0.7866).toInt(), WindowManager.LayoutParams.WRAP_CONTENT) {

    /**
     * This adapter is created before the list properties below, but it reads them only when the
     * grid asks for items. That happens from `init`, which runs after those properties are set, so
     * `init` must stay after them.
     */
    private val adapter: BaseAdapter = object :SimpleBaseAdapter(){
        override fun getCount(): Int {
            return labelList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new item view is inflated only when there is no recycled one, and its `ViewHolder`
            // is kept in the view's tag for reuse.
            val convertView = if (convertView == null) {
                val convertView = View.inflate(this@SelectLabelDialog.context, R.layout.item_layout_pp_label, null)
                convertView.tag = ViewHolder(convertView)
                convertView
            } else {
                convertView
            }
            val label = labelList[position]
            val holder = convertView.tag as ViewHolder
            holder.labelView().text = label
            // The click listener is set again on every bind, so a recycled view always acts on the
            // label at its current position.
            convertView.setOnClickListener {
               onItemClick(holder,this@SelectLabelDialog, label, it)
            }
            // The selected state is rebuilt from `selectedList` on every bind, so recycled views
            // never show a stale selection.
            holder.labelView().isSelected = selectedList.contains(label)
            return convertView
        }

        inner class ViewHolder(convertView: View) {
            private val label: TextView = convertView.findViewById(R.id.tev_lable)

            fun labelView() = label
        }
        /**
         * 选中标签
         */
        private fun onItemClick(holder: ViewHolder, selectLabelDialog: SelectLabelDialog, label: String, it: View) {
            // The view's selected flag mirrors membership in `selectedList`, so it decides whether
            // this tap removes or adds the label.
            if (holder.labelView().isSelected) { //取消标签
                holder.labelView().isSelected = false
                selectedList.remove(label)
                selectLabelDialog.updateTitle()
            } else { //选中标签
                // With three labels already chosen, a fourth tap shows a toast and changes
                // nothing.
                if (selectedList.size >= 3) {
                    PromptUtils.showToast("最多选择三个标签")
                    return
                }
                holder.labelView().isSelected = true
                selectedList.add(label)
                selectLabelDialog.updateTitle()
            }
        }
    }

    /**
     * 选择标签集合
     */
    var selectedList: ArrayList<String> = ArrayList()

    /**
     * 标签数据集合
     */
    var labelList: ArrayList<String> = lableList
    /**
     * 已选择的标签集合
     */
    var selectList: ArrayList<String>? = selectList

    init {
        // The labels are copied into the dialog's own list, so toggling never changes the caller's
        // `selectList`.
        if (selectList?.isNotEmpty() == true){
            selectedList.addAll(selectList)
        }
        findViewById<CompatibleGridView>(R.id.album_grid_view)?.adapter = adapter
        adapter.notifyDataSetChanged()
        // Sets the starting count, for example "(0/3)" when nothing was preselected, or "(2/3)"
        // with two preselected labels.
        updateTitle()
        findViewById<TextView>(R.id.tev_center_confirm)?.setOnClickListener { onConfirmClick(it) }
    }

    private fun onConfirmClick(view: View) {
        // An empty selection is refused with a toast, and the dialog stays open.
        if (selectedList.isEmpty()) {
            PromptUtils.showToast("你还没有选择标签")
            return
        }
        dismiss()
        // The callback gets the dialog's own `selectedList` object, not a copy, and it runs after
        // dismiss.
        confirmBtnListener?.invoke(selectedList)
    }

    private fun updateTitle(){
        val title = findViewById<TextView>(R.id.tev_title)
        title?.text = "请选择你的个性标签 (${selectedList.size}/3)"
    }

}
