/*
 * Builds a load-more footer for the adapter library. The view-returning overrides inflate
 * pp_include_room_load_more and return its child containers by id. The bind override then fills in
 * a configurable end label. endText can be replaced at any time through setEndText, and the new
 * text appears on the footer at the next bind.
 */
package com.elvedor.android.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.sensetime.utils.NetworkUtils

class PPRoomListMoreView(
    private var endText: String
) : BaseLoadMoreView() {

    fun setEndText(endText: String) {
        this.endText = endText
    }

    fun getEndText() = endText

    /**
     * Inflates the load more footer layout.
     */
    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.pp_include_room_load_more, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        val tv = holder.getView<TextView>(R.id.tv_prompt)
        // The prompt shows one of two messages depending on NetworkUtils.a for the text view's
        // context. Either way the same fail container is returned.
        if (NetworkUtils.a(tv.context)) {
            tv.setText("加载失败，请点我重试")
        } else {
            tv.setText("网络开小差啦，连接后点我重试~")
        }
        return holder.getView(R.id.load_more_load_fail_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun convert(holder: BaseViewHolder, position: Int, loadMoreStatus: LoadMoreStatus){
        // The base bind runs first, and then the end label is overwritten on every bind, so it
        // always shows the current endText.
        super.convert(holder, position, loadMoreStatus)
        holder.setText(R.id.mTVEnd, endText)
    }
}
