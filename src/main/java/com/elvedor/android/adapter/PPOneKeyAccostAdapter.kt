/*
 * Lists the people offered for one-key accost. Each item is cast to PersonInfoData, and only its
 * picture, with a room placeholder, and its nickname are bound.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.ImageUtils

class PPOneKeyAccostAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.pp_item_one_key_accost,) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items that are not PersonInfoData throw ClassCastException.
        bindItem(holder, item as PersonInfoData)
    }

    protected fun bindItem(holder: BaseViewHolder, item: PersonInfoData) {
        ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.mRIVPic), item.pic, R.drawable.img_room_def)
        holder.setText(R.id.mTVNickname, item.nickname)
    }


}
