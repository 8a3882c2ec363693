/*
 * Grid adapter for the photos on a personal card message: each item must be a Photo, and each cell
 * shows either a "+N" counter for the remaining photos or a Glide-loaded medium thumbnail.
 * Encrypted photos are blurred and get a lock badge. Plain photos load as they are, with the badge
 * hidden.
 */
package com.welnotix.android.activity.im.adapter

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage
import com.welnotix.android.framework.utils.ImageUtils

import io.rong.imkit.widget.adapter.ViewHolder

import jp.wasabeef.glide.transformations.BlurTransformation

class PPPersonalCardPhotoAdapter
    (
    var message: PPPersonalCardMessage,
    var parent: ViewHolder
) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.pp_item_personal_card_photo) {
    override fun convert(baseViewHolder: BaseViewHolder, o: Any?) {
        // Items are cast without a check, so any element that is not a Photo throws
        // ClassCastException.
        convertPhoto(baseViewHolder, o as Photo)
    }

    protected fun convertPhoto(holder: BaseViewHolder, photo: Photo) {
        val photoImageView: RoundedImageView = holder.getView<RoundedImageView>(R.id.image_photo)
        val more = photo.isMore
        val number = photo.surplusNumber

        // For example, surplusNumber 4 gives the text "+4", with the image and lock badge hidden.
        if (more) {
            holder.setGone(R.id.tv_number, false)
            holder.setGone(R.id.image_photo, true)
            holder.setGone(R.id.image_lock_tag, true)
            holder.setText(R.id.tv_number, "+$number")
        } else {
            holder.setGone(R.id.tv_number, true)
            holder.setGone(R.id.image_photo, false)
            // A null encrypt flag counts as not encrypted, since only an explicit true takes the
            // blurred branch.
            if (photo.encrypt == true) {
                GlideApp.with(photoImageView)
                    .load(ImageUtils.withMediumThumbnail(photo.url))
                    .placeholder(R.drawable.img_room_def)
                    .error(R.drawable.img_room_def)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                    .into(photoImageView)
                holder.setGone(R.id.image_lock_tag, false)
            } else {
                GlideApp.with(photoImageView)
                    .load(ImageUtils.withMediumThumbnail(photo.url))
                    .placeholder(R.drawable.img_room_def)
                    .error(R.drawable.img_room_def)
                    .into(photoImageView)
                // The badge must be hidden here because recycled cells may still show it from an
                // encrypted photo.
                holder.setGone(R.id.image_lock_tag, true)

            }

        }

    }
}
