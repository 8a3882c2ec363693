/*
 * Binds invitation entries into a list that supports load-more. convert hands each entry to
 * bindInviteInfo, which loads the thumbnail avatar and sets the nobility icon, the VIP overlay,
 * the name color, an optional avatar frame, the level text and the sex/age badge. Every optional
 * view has its visibility set on every bind, so a recycled holder never carries over the previous
 * row's state.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLoveHouseInviteListResult
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

class PPInviteEnterLoveHouseAdapter : BaseQuickAdapter<PPLoveHouseInviteListResult.PPLoveHouseInviteInfo, BaseViewHolder>(R.layout.pp_item_invite_enter_love_house), LoadMoreModule {
    override fun convert(
        holder: BaseViewHolder,
        item: PPLoveHouseInviteListResult.PPLoveHouseInviteInfo
    ) {
        bindInviteInfo(holder, item)
    }

    private fun bindInviteInfo(
        holder: BaseViewHolder,
        info: PPLoveHouseInviteListResult.PPLoveHouseInviteInfo
    ) {
        //头像
        val imageViewAvatar: ImageView = holder.getView(R.id.mIVAvatar)
        //头像框
        val imageViewAvatarFrame: ImageView = holder.getView(R.id.mRIVAvatarFrame)
        //性别年龄
        val textViewLevel: SexAgeTextView = holder.getView(R.id.mSexAge)
        //头像
        ImageUtils.loadWithPlaceholder(imageViewAvatar, ImageUtils.withSmallThumbnail(info.pic), R.drawable.pp_list_pic_placeholder_8dp)

        val noBilityData = info.no_bility

        // The nobility icon is hidden when the entry has no nobility value. The VIP overlay is
        // hidden for entries that are not VIP.
        holder.setGone(R.id.mIVNoBility, noBilityData == null)
        holder.setGone(R.id.mIVBulr, !info.vip)
        // The icon resource is only looked up when a nobility value exists; a null value has
        // already hidden the view above.
        noBilityData?.let {
            holder.setImageResource(R.id.mIVNoBility, CommonUtils.getNobilityIconRes(it))
        }
        //昵称
        holder.setText(R.id.mTVName, info.nickname)
        // The name is highlighted when the user is VIP or when CommonUtils.isHighNobility accepts
        // the nobility value, which can be null here. Otherwise the regular text color is used.
        holder.setTextColor(R.id.mTVName, ContextCompat.getColor(context, if (info.vip || CommonUtils.isHighNobility(noBilityData)) R.color.color_E9383C else R.color.color_333333))

        val avatarFrame = info.avatar_frame
        // The frame view is hidden for a null or empty URL, and the image is loaded only when the
        // URL is non-null, with a transparent placeholder.
        holder.setGone(R.id.mRIVAvatarFrame, avatarFrame.isNullOrEmpty())
        avatarFrame?.let {
            ImageUtils.loadWithPlaceholder(imageViewAvatarFrame, it, com.faceunity.R.drawable.transparent)
        }

        holder.setText(R.id.mTVLevel, info.level)

        // Sex and age go straight to the badge view, which renders them itself.
        textViewLevel.setSex(info.sex)
        textViewLevel.setAge(info.age)
    }
}
