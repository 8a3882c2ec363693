/*
 * Shows ban log results followed by one footer row, or a placeholder row plus the footer when
 * there are none. setResults fills resultList and hasResults. getItemCount, getItemViewType and
 * onBindViewHolder all work out the row layout from those two fields, so both must be set before
 * the adapter is notified.
 */
package com.elvedor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.elvedor.android.bean.BannedLogItem

class CsQuestionAccountAppealAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //默认ViewType
    private val normalViewType = 0

    //封号ViewType
    private val banViewType = 1

    //尾部ViewType
    private val footViewType = 2

    //有封号结果时的尾部ViewType
    private val footBanViewType = 3

    //是否存在封号结果
    private var hasResults = false

    //封号结果列表
    private val resultList: ArrayList<BannedLogItem> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == normalViewType) {
            holder = NormalResultVH(TextView(parent.context))
        } else if (viewType == banViewType) {
            holder = BanResultVH(TextView(parent.context))
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_cs_question_account_appeal_foot, parent, false)
            // The footer view type follows hasResults, so each footer holder is created for one
            // state and gets that state as isBan.
            holder = FootVH(view, viewType == footBanViewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ban rows get data here; the placeholder and footer rows get nothing bound.
        if (hasResults && position < resultList.size && holder is BanResultVH) {
            holder.bind(resultList[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (!hasResults) {
            return if (position == 0) normalViewType else footViewType
        }
        //需要加上尾部Item
        return if (position < resultList.size) banViewType else footBanViewType
    }

    /**
     * With no results there are 2 rows: the placeholder at 0 and the footer at 1. With 3 results
     * there are 4 rows: positions 0 to 2 are ban rows and 3 is the footer.
     */
    override fun getItemCount(): Int {
        if (!hasResults) {
            return 2
        }
        //需要加上尾部Item
        return resultList.size + 1
    }

    fun setResults(list: List<BannedLogItem>) {
        // An empty list clears the results and falls back to the placeholder-plus-footer layout.
        // Items are added into resultList, so later adds or removes on the caller's list do not
        // change what is shown.
        hasResults = list.isNotEmpty()
        resultList.clear()
        if (hasResults) {
            resultList.addAll(list)
        }
        // The whole set is refreshed because both the row count and the view types can change.
        notifyDataSetChanged()
    }
}
