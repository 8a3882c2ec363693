/*
 * Shows private-chat background choices in grid cells and tracks the chosen one through each
 * item's integer state. convert hands every row to bindItem, which loads the image and description
 * and shows or hides the mask, lock, tip and check views by state. selectItem moves the selected
 * state by rewriting states in the shared data list, and getSelectedItem reads it back. The list
 * itself is the only record of the selection.
 */
package com.welnotix.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PrivateChatBgItem

class PrivateBgSettingAdapter :
    BaseQuickAdapter<PrivateChatBgItem, BaseViewHolder>(R.layout.layout_private_bg_setting_item) {

    override fun convert(holder: BaseViewHolder, item: PrivateChatBgItem) {

        bindItem(holder, item)
    }

    /**
     * Only an item in state 1 can become selected. A tap on a state 0 or state 2 item changes
     * nothing and redraws nothing. Example: states [2,1,0] with index 1 become [1,2,0].
     */
    fun selectItem(index: Int) {

        val item = data[index]
        if (item.state == 1) {

            for (i in data.indices) {

                val itemTemp = data[i]
                if (itemTemp.state == 2) {

                    itemTemp.state = 1
                }

                if (i == index) {

                    itemTemp.state = 2
                }
            }

            // A full refresh is used because both the old row and the new selected row change.
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the first item in state 2, or null when none is selected.
     */
    fun getSelectedItem(): PrivateChatBgItem? {
        for (item in data) {

            if (item.state == 2) {

                return item
            }
        }

        return null
    }

    protected fun bindItem(holder: BaseViewHolder, item: PrivateChatBgItem) {

        ImageUtils.loadImage(holder.getView<ImageView>(R.id.image_bg), item.url)
        holder.setText(R.id.text_desc, item.desc)

        // state: 0 locked, 2 selected, anything else unlocked
        when (item.state) {

            0 -> {
                holder.setGone(R.id.view_mask, false)
                holder.getView<View>(R.id.view_mask).background = createMaskDrawable()
                holder.setGone(R.id.image_lock, false)
                holder.setGone(R.id.image_select, true)

                // Type 0 puts the unlock text in text_lock and any other type puts it in
                // text_tips. The unused view is hidden so a reused cell never shows both.
                if (item.type == 0) {
                    holder.setGone(R.id.text_tips, true)
                    holder.setGone(R.id.text_lock, false)
                    holder.setText(R.id.text_lock, item.un_lock_desc)
                }else{
                    holder.setGone(R.id.text_lock, true)
                    holder.setGone(R.id.text_tips, false)
                    holder.setText(R.id.text_tips, item.un_lock_desc)
                }
            }

            2 -> {
                holder.setGone(R.id.view_mask, true)
                holder.setGone(R.id.image_lock, true)
                holder.setGone(R.id.text_tips, true)
                holder.setGone(R.id.text_lock, true)
                holder.setGone(R.id.image_select, false)
            }

            else -> {
                holder.setGone(R.id.view_mask, true)
                holder.setGone(R.id.image_lock, true)
                holder.setGone(R.id.text_tips, true)
                holder.setGone(R.id.text_lock, true)
                holder.setGone(R.id.image_select, true)
            }
        }
    }

    /**
     * A new drawable is built each time a state 0 row is bound. Its 8 corner radius is scaled
     * through DisplayUtils.
     */
    private fun createMaskDrawable(): Drawable {
        val drawable = PaintDrawable(Color.parseColor("#73000000"))
        drawable.setCornerRadius(
            DisplayUtils.toAutoSizePixelsFloat(
                8f
            )
        )

        return drawable
    }

}
