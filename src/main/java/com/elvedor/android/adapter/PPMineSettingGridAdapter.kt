/*
 * Binds the cells of a settings grid from the list passed in at construction. Each cell shows an
 * icon drawable and a label, plus optional tips text and an optional tips point.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PPMineSettingItemShowBean

class PPMineSettingGridAdapter(data: MutableList<PPMineSettingItemShowBean>) :
    BaseQuickAdapter<PPMineSettingItemShowBean, BaseViewHolder>(R.layout.layout_mine_setting_item, data) {

    override fun convert(holder: BaseViewHolder, item: PPMineSettingItemShowBean) {
        bindSettingItem(holder, item)
    }

    private fun bindSettingItem(holder: BaseViewHolder, bean: PPMineSettingItemShowBean) {
        // topIcon is used as a drawable resource id and resolved against the adapter's context.
        holder.setImageDrawable(R.id.image_setting_item, ContextCompat.getDrawable(context, bean.topIcon))
        holder.setText(R.id.text_setting_item, bean.bottomText)
        // Empty or null tips text hides the tips view; otherwise the text is set and the view
        // shown. Both branches set visibility, so a recycled cell keeps no stale tips.
        if(TextUtils.isEmpty(bean.tipsContent)){
            holder.setGone(R.id.text_item_tips, true)
        }else{
            holder.setText(R.id.text_item_tips, bean.tipsContent)
            holder.setGone(R.id.text_item_tips, false)
        }
        // The tips point shows only when showTipsPoint is true.
        holder.setGone(R.id.view_tips_point, !bean.showTipsPoint)
    }
}
