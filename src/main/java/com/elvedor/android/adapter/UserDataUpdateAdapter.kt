/*
 * Lists plain strings as choices and marks the one equal to selectedItem with bold 18dp text, the
 * selected state and a visible check view; every other row gets 16dp plain text.
 */
package com.elvedor.android.adapter

import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R

class UserDataUpdateAdapter(select: String? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pp_item_user_data_update) {

    /**
     * Setting this only stores the value; rows restyle when they are next bound, so callers must
     * refresh the list themselves.
     */
    var selectedItem: String? = select
        set(value) {
            field = value
        }

    override fun convert(holder: BaseViewHolder, item: String) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: String) {
        // Matching uses string equality, so duplicate strings are all shown selected, and a null
        // selectedItem selects none.
        val isSelect = item == selectedItem
        val mTVName = holder.getView<TextView>(R.id.mTVName)
        mTVName.text = item
        mTVName.isSelected = isSelect
        mTVName.paint.isFakeBoldText = isSelect
        if (isSelect) {
            mTVName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        } else {
            mTVName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }
        holder.setVisible(R.id.mIVSelect, isSelect)
    }
}
