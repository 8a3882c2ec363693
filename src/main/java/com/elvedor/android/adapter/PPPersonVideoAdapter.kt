/*
 * Shows a person's video thumbnails. Each Photo URL is turned into a video frame URL with size
 * argument 280 and loaded by Glide into the photo view, with a tag icon on top. Encrypted entries
 * are blurred and get a lock icon; all others load unblurred with a start icon.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.ImageUtils
import jp.wasabeef.glide.transformations.BlurTransformation

class PPPersonVideoAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_layout_pp_video,) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        bindVideo(holder, item as Photo)
    }

    protected fun bindVideo(holder: BaseViewHolder, item: Photo) {
        // A null encrypt is not equal to true, so it takes the unblurred branch.
        if (item.encrypt == true) {
            // BlurTransformation is applied through RequestOptions after the placeholder settings,
            // so the frame image is blurred before it reaches the view.
            GlideApp.with(context).load(ImageUtils.withVideoFrame(item.url, 280))
                .placeholder(R.drawable.bg_photo_empty).error(R.drawable.bg_photo_empty).centerCrop()
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .into(holder.getView<ImageView>(R.id.mIV_photo))
            holder.setImageResource(R.id.image_tag, R.drawable.icon_lock_private)
        } else {
            GlideApp.with(context).load(ImageUtils.withVideoFrame(item.url, 280))
                .placeholder(R.drawable.bg_photo_empty).error(R.drawable.bg_photo_empty).centerCrop()
                .into(holder.getView<ImageView>(R.id.mIV_photo))
            holder.setImageResource(R.id.image_tag, R.drawable.icon_video_start)
        }
    }
}
