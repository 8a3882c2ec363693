/*
 * Shows each string of the list as the label of one member operation row.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R

/**
 * 功能描述：家族成员列表操作适配器
 */
class PPFamilyMemberOperateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pp_item_family_member_operate,
    null
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        bindOperateItem(holder,item)
    }

    protected fun bindOperateItem(holder: BaseViewHolder,item: String) {
        holder.setText(R.id.mTVOperateType,item)
    }

}
