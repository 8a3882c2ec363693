/*
 * Binds search results into a shared card layout, with paging through LoadMoreModule. It switches
 * off the parts of that card this list does not use.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PickStarInfo

class PPSearchResultAdapter : BaseQuickAdapter<PickStarInfo, BaseViewHolder>(R.layout.normal_card_screen_view), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PickStarInfo) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: PickStarInfo) {
        // Loads pic in ARGB_8888 with the default room image as placeholder.
        ImageUtils.loadArgb8888(holder.getView<ImageView>(R.id.iv_star), item.pic, R.drawable.img_room_def)
        holder.setVisible(R.id.tv_room_hot, false)
        // An empty or null location shows a fixed placeholder text instead.
        holder.setText(R.id.iv_star_location, if (TextUtils.isEmpty(item.location)) "保密" else item.location)
        holder.setVisible(R.id.tv_star_name, true)
        // The hot label and the image strip are hidden on every bind, so the card shows only the
        // picture, name and location.
        holder.setGone(R.id.lyt_images, true)
        holder.setText(R.id.tv_star_name, item.nickname)
    }

}
