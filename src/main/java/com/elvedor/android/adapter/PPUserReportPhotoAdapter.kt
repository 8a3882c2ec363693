/*
 * Manages a grid of up to nine photos in which the string ADD_PHOTO_MARKER stands for an
 * add-button cell, kept at the end while there is room. addData and removeAt keep that rule, and
 * getPhotos returns only the real entries.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp

/**
 * The list starts with just the marker, so an empty grid shows only the add cell.
 */
class PPUserReportPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_user_report_photo_pp, mutableListOf(ADD_PHOTO_MARKER)) {

    override fun convert(holder: BaseViewHolder, item: String) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: String) {
        if (item == ADD_PHOTO_MARKER) {
            holder.setVisible(R.id.img_add_photo, true)
            holder.setVisible(R.id.img_photo, false)
            holder.setVisible(R.id.img_delete, false)
        } else {
            holder.setVisible(R.id.img_add_photo, false)
            holder.setVisible(R.id.img_photo, true)
            holder.setVisible(R.id.img_delete, true)
            val photo: ImageView = holder.getView(R.id.img_photo)
            GlideApp.with(holder.itemView.context)
                    .load(item)
                    .placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .into(photo)
        }
    }

    fun getPhotos() = data.filter { it != ADD_PHOTO_MARKER }.toList()

    override fun addData(newData: Collection<String>) {
        data.remove(ADD_PHOTO_MARKER)
        // Worked case: with 7 photos plus the marker, adding 4 removes the marker, leaves room for
        // 2 and takes the first two, which reaches 9, so no marker is appended.
        val remaining = 9 - data.size
        if (newData.size <= remaining) {
            data.addAll(newData)
        } else {
            val takePhotos = newData.toMutableList().subList(0, remaining)
            data.addAll(takePhotos)
        }
        if (data.size < 9) {
            data.add(ADD_PHOTO_MARKER)
        }
        notifyDataSetChanged()
    }

    override fun removeAt(position: Int) {
        super.removeAt(position)
        // Deleting below nine items brings back the add cell if it was missing.
        if (itemCount < 9 && !data.contains(ADD_PHOTO_MARKER)) {
            addData(ADD_PHOTO_MARKER)
        }
    }


}
