/*
 * Binds one Photo per banner page of the item_pp_pic_list layout, loading a preview into mIVPic
 * with Glide. The override a only forwards to bindPhoto. bindPhoto picks the load URL by
 * photo.type, and blurs the preview and shows the tag when encrypt is true. Both branches share
 * one RequestOptions, so the blur applies to images and videos alike.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.ImageUtils
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Description: <Banner 适配器><br>
 */
class PicListAdapterN : BaseBannerAdapter<Photo>() {
    override fun a(holder: BaseViewHolder<Photo>?, data: Photo?, position: Int, pageSize: Int) {
        bindPhoto(holder, data, position, pageSize)
    }

    protected fun bindPhoto(
        holder: BaseViewHolder<Photo>?,
        photo: Photo?,
        position: Int,
        pageSize: Int
    ) {
        // A null photo or holder returns before any view is touched.
        photo ?: return
        holder ?: return
        var options = RequestOptions().error(R.color.color_F5F5F5)
            .centerCrop()
            .placeholder(R.color.color_F5F5F5)

        val textView: TextView = holder.findViewById(R.id.text_private_tag)
        // Only an encrypt value of exactly true blurs, using radius 25 at a sampling factor of 3;
        // any other value hides the tag.
        if (true == photo.encrypt) {
            options =
                options.transform(BlurTransformation(25, 3))
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        val imageView: ImageView = holder.findViewById(R.id.mIVPic)
        // Type 1 loads a video frame and shows the img_video overlay; every other type loads a
        // thumbnail at width 351.
        if (photo.type != 1) {
            holder.setVisibility(R.id.img_video, View.GONE)
            Glide.with(holder.itemView.context).load(
                ImageUtils.withThumbnailWidth(
                    photo.url,
                    351
                )
            )
                .apply(options)
                .into(imageView)
            // The label text is written only while the tag is visible, that is, for encrypted
            // items.
            if (textView.visibility == View.VISIBLE) {
                textView.text = "私密照片"
            }
        } else {
            holder.setVisibility(R.id.img_video, View.VISIBLE)
            Glide.with(holder.itemView.context).load(
                ImageUtils.withVideoFrame(
                    photo.url,
                    351
                )
            )
                .apply(options)
                .into(imageView)
            if (textView.visibility == View.VISIBLE) {
                textView.text = "私密视频"
            }
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_pp_pic_list
    }
}
