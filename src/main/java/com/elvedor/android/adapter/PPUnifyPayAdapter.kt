/*
 * Binds a list of pay options to rows that show a price, a coin amount, an optional label, an
 * optional hot image and a selection marker. Full binds go through convertItem. A "SHOW_SELECT"
 * payload refreshes only the selection marker, so changing the choice does not reload images.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPPayListInfo
import com.welnotix.android.framework.utils.ImageUtils

class PPUnifyPayAdapter : BaseQuickAdapter<PPPayListInfo, BaseViewHolder>(R.layout.pp_item_unify_pay, null) {
    override fun convert(holder: BaseViewHolder, item: PPPayListInfo) {
        convertItem(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: PPPayListInfo, payloads: List<Any>) {
        convertPayloads(holder, item, payloads)
    }

    protected fun convertItem(holder: BaseViewHolder, item: PPPayListInfo) {
        // The price is shown as a whole number through toInt, so 6.5 becomes 6, and a null money
        // prints as null.
        holder.setText(R.id.mTVAmount, "￥${item.money?.toInt()}")
        holder.setText(R.id.mTVCoin, item.coin.toString())
        val desc2 = item.desc2
        val empty = TextUtils.isEmpty(desc2)
        if (!empty) {
            holder.setText(R.id.mTvLabel, desc2)
        }
        holder.setGone(R.id.mTvLabel, empty)
        val tag2 = item.tag2
        // hasTag2 is true when tag2 is null or empty, so the image loads and shows only when a tag
        // value exists.
        val hasTag2 = tag2.isNullOrEmpty()
        if (!hasTag2) {
            ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.mIVHot), tag2, R.drawable.img_room_def)
        }
        holder.setGone(R.id.mIVHot, hasTag2)
        holder.setGone(R.id.mViewSelect, !item.select)
    }

    protected fun convertPayloads(holder: BaseViewHolder, item: PPPayListInfo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        for (payload in payloads) {
            when (payload) {
                "SHOW_SELECT" -> {
                    holder.setGone(R.id.mViewSelect, !item.select)
                }
            }

        }
    }

}
