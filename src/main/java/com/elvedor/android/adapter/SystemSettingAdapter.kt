/*
 * Shows a list of image URLs in pp_item_system_setting rows, loading each into mIvIcon with
 * def_gif_bg passed as the placeholder.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils

class SystemSettingAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pp_item_system_setting) {
    override fun convert(holder: BaseViewHolder, item: String) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.mIvIcon)
        // Each row holds only the image, and item is the URL string handed to ImageUtils.
        ImageUtils.loadWithPlaceholder(imageView, item, R.drawable.def_gif_bg)
    }
}
