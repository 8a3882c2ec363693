/*
 * Binds family member rows for a load-more list: avatar with optional frame, VIP and nobility
 * marks, coloured nickname, level, sex and age, role icon and prestige. currentRole fixes whether
 * prestige is shown. Two selection marks work independently: showSelectBt, fixed at construction,
 * controls a rear select button, and selectMode, changed through setSelectMode, controls a front
 * overlay. Both read the item's isSelect flag.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPFamilyMemberInfo
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

/**
 * 功能描述：家族成员列表适配器
 */
class PPFamilyMemberAdapter(
    private var showSelectBt: Boolean,
    private val currentRole: String,
) : BaseQuickAdapter<PPFamilyMemberInfo, BaseViewHolder>(
    R.layout.pp_item_nobility_member,
    null
),
    LoadMoreModule {

    /**
     * Only stored here; rows change on their next bind, so the caller must refresh the list after
     * setting it.
     */
    private var selectMode = false
    override fun convert(holder: BaseViewHolder, item: PPFamilyMemberInfo) {
        bindMemberItem(holder, item)
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    protected fun bindMemberItem(holder: BaseViewHolder, item: PPFamilyMemberInfo) {
        ImageUtils.loadWithPlaceholder(
            holder.getView(R.id.mIVAvatar),
            ImageUtils.withSmallThumbnail(item.pic),
            R.drawable.pp_list_pic_placeholder_8dp
        )
        val avatarFrame = holder.getView<ImageView>(R.id.mRIVAvatarFrame)
        // The nobility icon is hidden when no_bility is null and otherwise set from it.
        holder.setGone(R.id.mTVNobilityLevel, item.no_bility == null)
        holder.setGone(R.id.mIvVip, !item.vip)
        item.no_bility?.run {
            holder.setImageResource(R.id.mTVNobilityLevel, CommonUtils.getNobilityIconRes(this))
        }

        //昵称
        val colorRes= if (item.vip || CommonUtils.isHighNobility(item.no_bility)) R.color.color_E9383C else R.color.color_333333
        holder.setTextColor(R.id.mTVNickName,ContextCompat.getColor(context, colorRes))

        // The frame view hides for a null or empty frame, so the load below runs only when a frame
        // exists.
        holder.setGone(
            R.id.mRIVAvatarFrame,
            item.avatar_frame.isNullOrEmpty()
        )
        //头像框
        item.avatar_frame?.run {
            ImageUtils.loadWithPlaceholder(
                avatarFrame,
                this,
                com.faceunity.R.drawable.transparent
            )
        }
        //昵称
        holder.setText(R.id.mTVNickName, item.getFormatNickName())
        //等级
        holder.setText(R.id.mTVLevel, item.level)
        //性别
        val sexAgeTV = holder.getView<SexAgeTextView>(R.id.mSexAge)
        sexAgeTV.setSex(item.sex)
        // 年龄
        sexAgeTV.setAge(item.age)
        //身份
        if (item.family_role == FamilyMemberRole.PATRIARCH.value) {
            holder.setGone(R.id.mIVMemberRoleIcon, false)
            holder.setImageResource(R.id.mIVMemberRoleIcon, R.drawable.icon_pp_patriarch)
            holder.setGone(R.id.mIvOfficial, true)
        } else if (item.family_role == FamilyMemberRole.DEPUTY.value) {
            holder.setGone(R.id.mIVMemberRoleIcon, false)
            holder.setImageResource(R.id.mIVMemberRoleIcon, R.drawable.icon_pp_deputy_patriarch)
            holder.setGone(R.id.mIvOfficial, true)
        } else if (item.family_role == FamilyMemberRole.ELDERS.value) {
            holder.setGone(R.id.mIVMemberRoleIcon, false)
            holder.setImageResource(R.id.mIVMemberRoleIcon, R.drawable.icon_pp_elders)
            holder.setGone(R.id.mIvOfficial, true)
        } else {
            holder.setGone(R.id.mIVMemberRoleIcon, true)
            //认证
            holder.setGone(R.id.mIvOfficial, item.official.isNullOrEmpty())
        }
        // 游客不可见
        if (currentRole == FamilyMemberRole.TOURIST.value) {
            holder.setGone(R.id.mTVPrestigeValues, true)
        } else {
            holder.setGone(R.id.mTVPrestigeValues, false)
            holder.setText(R.id.mTVPrestigeValues, "威望值 " + item.today_prestige)
        }
        //编辑模式下选择背景
        if (showSelectBt) {
            holder.setImageResource(
                R.id.mIVSelectMember,
                if (item.isSelect)
                    R.drawable.icon_pp_member_select
                else
                    R.drawable.icon_pp_member_common
            )
        }
        // The front overlay is visible only in select mode, and its image follows isSelect on
        // every bind.
        holder.setGone(R.id.mIVSelectMemberFront, !selectMode)
        holder.setImageResource(
            R.id.mIVSelectMemberFront,
            if (!item.isSelect) R.drawable.icon_pp_member_common else R.drawable.icon_pp_member_select
        )
        //是否展示选择按钮
        holder.setGone(R.id.mIVSelectMember, !showSelectBt)
    }
}
