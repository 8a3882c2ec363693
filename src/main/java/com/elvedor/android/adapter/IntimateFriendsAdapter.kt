/*
 * Binds friend-list rows: avatar, optional avatar frame, nobility and VIP markers, online dot,
 * intimacy level, unread badge and the last conversation message. The diff callback set in init
 * decides how list updates are applied, and convert hands each row to bindItem. The text_sign view
 * shows conversationContent here, not a signature.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.provider.ImProviderManager
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.utils.CommonUtils

class IntimateFriendsAdapter : BaseQuickAdapter<PPFriendsInfo, BaseViewHolder>(R.layout.pp_item_message_friends), LoadMoreModule {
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
        if (info.vip || CommonUtils.isHighNobility(info.no_bility)) {
            nicknameColor = R.color.color_E9383C
        }
        holder.setTextColor(R.id.tv_nick_name, ContextCompat.getColor(context, nicknameColor))

        // Only null hides the icon, so a non-null empty string keeps it visible.
        holder.setGone(R.id.iv_nobility, info.no_bility == null)

        // 是否为vip
        holder.setGone(R.id.image_vip_tag, !info.vip)

        // 头像框
        holder.setGone(R.id.mRIVAvatarFrame, info.avatar_frame.isNullOrEmpty())
        if (null != info.avatar_frame) {
            ImageUtils.loadWithPlaceholder(avatarFrame, info.avatar_frame, com.faceunity.R.drawable.transparent)
        }

        // 在线指示器，在线状态 1、2 都显示
        val onlineView = holder.getView<View>(R.id.mIVOnLine)
        // Status 1 or 2 shows the dot; any other value removes it from the layout.
        if (info.online_status == 1 || info.online_status == 2) {
            onlineView.visibility = View.VISIBLE
        } else {
            onlineView.visibility = View.GONE
        }

        // 昵称
        holder.setText(R.id.tv_nick_name, info.nickname)

        // 位置
        holder.setGone(R.id.mTVLocation, true)

        // 年龄
        holder.setGone(R.id.mSexAge, true)

        // 个性签名
        holder.setGone(R.id.text_sign, false)

        // 亲密度
        holder.setGone(R.id.text_intimacy, false)
        // An intimacy_level of 5 gives "5级密友".
        holder.setText(R.id.text_intimacy, "${info.intimacy_level}级密友")

        val unreadMsgCount = holder.getView<TextView>(R.id.unReadMsgCount)
        // ImProviderManager fills and styles the badge from the count.
        ImProviderManager.bindUnreadCount(info.unreadCount, unreadMsgCount)

        // 历史消息
        val historyMsgTextView = holder.getView<TextView>(R.id.text_sign)
        // text_sign was made visible above and is filled here with the last message, overwriting
        // nothing else.
        historyMsgTextView.text = info.conversationContent
    }
}
