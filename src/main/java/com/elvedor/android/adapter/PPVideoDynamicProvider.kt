/*
 * Renders dynamic entries of view type 1 as a rounded video cover taken from the first attached
 * file, and hides the cover when the entry has no files.
 */
package com.elvedor.android.adapter

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPDynamicInfo

class PPVideoDynamicProvider : BaseItemProvider<PPDynamicInfo>() {

    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.pp_item_video_dynamic

    override fun convert(helper: BaseViewHolder, item: PPDynamicInfo) {
        convertItem(helper, item)
    }

    fun convertItem(helper: BaseViewHolder, item: PPDynamicInfo) {
        val files = item.files
        val ivVideoCover = helper.getView<RoundedImageView>(R.id.mIVVideoCover)
        if (files.isNullOrEmpty()) {
            ivVideoCover.visibility = View.GONE
            // Returning here skips the image load, so an entry without files never requests a
            // frame.
            return
        } else {
            ivVideoCover.visibility = View.VISIBLE
        }
        // 280 doubled gives a width of 560, which is passed to withVideoFrame for the first file
        // only.
        val imageWidth = 280 * 2
        ImageUtils.loadWithPlaceholder(
                ivVideoCover,
                ImageUtils.withVideoFrame(files[0].url, imageWidth),
                R.drawable.pp_recommend_list_pic_placeholder
        )
    }

}
