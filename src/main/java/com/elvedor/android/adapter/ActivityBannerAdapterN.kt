/*
 * Supplies pages for a banner view: every page inflates the same picture layout, and binding loads
 * the item's pic into the mRIVCover image through Glide, with the request tied to the item view.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.elvedor.android.bean.PPActivityBannerInfo
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class ActivityBannerAdapterN : BaseBannerAdapter<PPActivityBannerInfo>() {
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.pp_item_activity_banner_pic
    }

    override fun a(holder: BaseViewHolder<PPActivityBannerInfo>, data: PPActivityBannerInfo, position: Int, pageSize: Int) {
        val ivCover: ImageView = holder.findViewById(R.id.mRIVCover)
        GlideApp.with(holder.itemView)
            .load(data.pic)
            .centerCrop()
            .into(ivCover)
    }
}
