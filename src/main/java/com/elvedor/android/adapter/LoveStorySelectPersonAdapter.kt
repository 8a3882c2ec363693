/*
 * Binds rows of the person picker for love stories: avatar, optional frame, nobility and VIP
 * markers, a nickname in red for VIP or high nobility, and the intimacy level. Updates use the
 * same diff rule as the friends list. Unlike that list, it sets no online, unread or message
 * views.
 */
package com.elvedor.android.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.utils.CommonUtils

class LoveStorySelectPersonAdapter : BaseQuickAdapter<PPFriendsInfo, BaseViewHolder>(R.layout.pp_item_love_story_select_person),
    LoadMoreModule {

    init {
        // differ adaptive region
        setDiffCallback(object : DiffUtil.ItemCallback<PPFriendsInfo>() {
            override fun areItemsTheSame(oldItem: PPFriendsInfo, newItem: PPFriendsInfo): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: PPFriendsInfo, newItem: PPFriendsInfo): Boolean {
                return false
            }
        })
    }

    override fun convert(holder: BaseViewHolder, item: PPFriendsInfo) {
        bindItem(holder, item)
    }

    private fun bindItem(holder: BaseViewHolder, info: PPFriendsInfo) {

        // 头像
        ImageUtils.loadWithPlaceholder(
            holder.getView(R.id.shape_iv_pic),
            ImageUtils.withSmallThumbnail(info.pic),
            R.drawable.pp_list_pic_placeholder_8dp
        )

        val avatarFrame = holder.getView<ImageView>(R.id.mRIVAvatarFrame)

        // 贵族图标
        info.no_bility?.let {
            holder.setImageResource(R.id.iv_nobility, CommonUtils.getNobilityIconRes(it))
        }

        // 昵称
        var nicknameColor = R.color.color_333333
        // Starts dark gray and turns red for VIP or high nobility, so both cases write a color.
        if (info.vip || CommonUtils.isHighNobility(info.no_bility)) {
            nicknameColor = R.color.color_E9383C
        }
        holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(context, nicknameColor))

        holder.setGone(R.id.iv_nobility, info.no_bility == null)

        // 是否为vip
        holder.setGone(R.id.image_vip_tag, !info.vip)

        // 头像框
        holder.setGone(R.id.mRIVAvatarFrame, info.avatar_frame.isNullOrEmpty())
        if (null != info.avatar_frame) {
            ImageUtils.loadWithPlaceholder(avatarFrame, info.avatar_frame, com.faceunity.R.drawable.transparent)
        }

        // 昵称
        holder.setText(R.id.tv_nick_name, info.nickname)

        // 亲密度
        holder.setGone(R.id.text_intimacy, false)
        // An intimacy_level of 3 gives "3级密友".
        holder.setText(R.id.text_intimacy, "${info.intimacy_level}级密友")
    }
}
