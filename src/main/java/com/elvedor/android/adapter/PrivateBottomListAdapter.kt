/*
 * Binds each PrivateBottomItem as a label with a leading icon from drawableRes, coloured by
 * whether the item is important.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PrivateBottomItem

class PrivateBottomListAdapter :
    BaseQuickAdapter<PrivateBottomItem, BaseViewHolder>(R.layout.layout_private_bottom_list_item) {

    override fun convert(holder: BaseViewHolder, item: PrivateBottomItem) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder, item: PrivateBottomItem) {
        // Important items use #FF2582 and all others #333333, and the text takes the same colour.
        val color: Int = Color.parseColor(if (item.important) "#FF2582" else "#333333")
        val textView = holder.getView<TextView>(R.id.mTVName)
        val drawable: Drawable? = ContextCompat.getDrawable(
            textView.context, item.drawableRes
        )
        // When getDrawable yields null no icon is set, but the text and colour are still applied.
        drawable?.mutate()?.apply {
            setTint(color)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                this,
                null,
                null,
                null
            )
        }
        textView.text = item.text
        textView.setTextColor(color)
    }
}
