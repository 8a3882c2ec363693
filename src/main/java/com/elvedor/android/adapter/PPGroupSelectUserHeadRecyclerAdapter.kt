/*
 * Shows the avatars of the group members picked for selection, with a default image until each
 * picture loads.
 */
package com.elvedor.android.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPFamilyMemberInfo

/**
 * 群组选择用户头像列表
 */
class PPGroupSelectUserHeadRecyclerAdapter : BaseQuickAdapter<PPFamilyMemberInfo, BaseViewHolder>(R.layout.layout_group_select_user_item) {

    override fun convert(holder: BaseViewHolder, item: PPFamilyMemberInfo) {

        ImageUtils.loadWithPlaceholder(
            holder.getView<ImageView>(R.id.imageAvatar),
            item.pic,
            R.drawable.default_room_user
        )
        // When there is more than one item only avatars show, and a single item also shows its
        // formatted nickname. Example: 1 member gives an avatar plus a name, 3 members give
        // avatars only.
        if (getDefItemCount()>1) {
            holder.setGone(R.id.tvUserNickName,true)
        }else{
            holder.setVisible(R.id.tvUserNickName,true)
            holder.setText(R.id.tvUserNickName, item.getFormatNickName())
        }
    }
}
