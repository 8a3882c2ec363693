/*
 * Shows only an anchor item's availability badge, under view type 2 with the pp_item_anchor
 * layout. bindOnlineStatus maps each status value from the PickStarInfo to a distinct icon.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PickStarInfo

class PPOnLineProvider : BaseItemProvider<Any>() {

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindOnlineStatus(helper, item as PickStarInfo)
    }

    override val itemViewType: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.pp_item_anchor

    fun bindOnlineStatus(helper: BaseViewHolder, item: PickStarInfo) {
        val mIVStatus2 = helper.getView<ImageView>(R.id.mIVStatus2);
        // Statuses 1, 2 and 3 pick the in_busy, in_leisure and in_live drawables respectively. 0
        // and any unknown value hide the view, so a recycled row never shows a stale icon.
        when(item.status) {
            0 -> {
                mIVStatus2.visibility = View.GONE
            }
            1 -> {
                mIVStatus2.visibility = View.VISIBLE
                mIVStatus2.setImageResource(R.drawable.pp_icon_peipei_in_busy)
            }
            2 -> {
                mIVStatus2.visibility = View.VISIBLE
                mIVStatus2.setImageResource(R.drawable.pp_icon_peipei_in_leisure)
            }
            3 -> {//直播中
                mIVStatus2.visibility = View.VISIBLE
                mIVStatus2.setImageResource(R.drawable.pp_icon_peipei_in_live)
            }
            else -> {
                mIVStatus2.visibility = View.GONE
            }
        }
    }
}
