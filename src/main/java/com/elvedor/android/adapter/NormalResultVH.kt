/*
 * Wraps one TextView as a result row, styled at creation with 14sp color_333333 text and a fixed
 * message saying the account is usable and asking the user to change the content and retry.
 */
package com.elvedor.android.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R

class NormalResultVH(item: TextView) : RecyclerView.ViewHolder(item) {
    val messageView: TextView

    init {
        item.setTextColor(ContextCompat.getColor(item.context, R.color.color_333333))
        messageView = item
        messageView.textSize = 14f
        messageView.setText("系统检测到您的账号可正常使用，请更改内容后重试")
    }
}
