/*
 * Binds mic seat items into management rows: BaseQuickAdapter calls convert for each row, and
 * convert goes to bindItem. bindItem first calls bindSeatInfo for the seat label, avatar and badge
 * colours, then sets the action buttons and user details from seat_status. Both passes branch on
 * the same status strings: FORBIDDEN and PENDING show no user, and any other value is treated as
 * an occupied seat. Rows are recycled, so each binding sets visibility, text and backgrounds
 * explicitly instead of relying on layout defaults.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult.SeatItem
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

class GroupVoiceChatSeatManagerAdapter :
    BaseQuickAdapter<SeatItem, BaseViewHolder>(R.layout.layout_group_voice_chat_seat_manager_item) {

    override fun convert(holder: BaseViewHolder, item: SeatItem) {
        bindItem(holder, item)
    }

    /**
     * bindSeatInfo runs before the status switch, so the seat label and avatar are set even when
     * the occupied branch returns early for a missing user_info.
     */
    protected open fun bindItem(holder: BaseViewHolder, item: SeatItem) {
        bindSeatInfo(holder, item)

        val tvActionOne = holder.getView<TextView>(R.id.text_action_one)
        val tvActionTwo = holder.getView<TextView>(R.id.text_action_two)
        val tvSexAge = holder.getView<SexAgeTextView>(R.id.view_sex_age)

        // A recycled row may come from a branch that hid these views, so all three are shown first
        // and each branch hides only what it does not need.
        tvActionOne.visibility = View.VISIBLE
        tvActionTwo.visibility = View.VISIBLE
        tvSexAge.visibility = View.VISIBLE

        // FORBIDDEN and PENDING both show one purple action and the placeholder nickname, and hide
        // the nobility, sex-age and level views. Only the action label differs: unlock for a
        // locked seat, lock for an open one.
        when (item.seat_status) {
            "FORBIDDEN" -> {
                tvActionTwo.visibility = View.GONE
                tvActionOne.text = "解除锁麦"
                holder.setGone(R.id.image_vip_tag, true)
                tvActionOne.background = createRoundedBackground(Color.parseColor("#BE7DFF"))
                tvActionOne.setTextColor(Color.WHITE)

                holder.setText(R.id.text_nick_name, "虚位以待")
                holder.setGone(R.id.image_nobility_tag, true)
                tvSexAge.visibility = View.GONE
                holder.setGone(R.id.view_level, true)
            }
            "PENDING" -> {
                tvActionTwo.visibility = View.GONE
                tvActionOne.text = "锁定麦位"
                holder.setGone(R.id.image_vip_tag, true)
                tvActionOne.background = createRoundedBackground(Color.parseColor("#BE7DFF"))
                tvActionOne.setTextColor(Color.WHITE)

                holder.setText(R.id.text_nick_name, "虚位以待")
                holder.setGone(R.id.image_nobility_tag, true)
                tvSexAge.visibility = View.GONE
                holder.setGone(R.id.view_level, true)
            }
            else -> {
                // The first action toggles on admin_audio_status: BAN shows the lift-ban label,
                // and any other value, null included, shows the ban label. The second action is
                // always the kick label.
                if (item.admin_audio_status == "BAN") {
                    tvActionOne.text = "解除禁麦"
                } else {
                    tvActionOne.text = "禁麦"
                }
                tvActionOne.background = createRoundedBackground(Color.parseColor("#BE7DFF"))
                tvActionOne.setTextColor(Color.WHITE)

                tvActionTwo.text = "踢下"
                tvActionTwo.background = createRoundedBackground(Color.parseColor("#605AFF"))

                // A null user_info ends binding here, after both action buttons have been set.
                val userInfo = item.user_info ?: run {
                    holder.setText(R.id.text_nick_name, "")
                    holder.setGone(R.id.image_nobility_tag, true)
                    holder.setGone(R.id.image_vip_tag, true)
                    tvSexAge.visibility = View.GONE
                    holder.setGone(R.id.view_level, true)
                    return
                }

                // A null or empty no_bility hides the tag; otherwise CommonUtils maps the value to
                // an icon resource.
                if (userInfo.no_bility.isNullOrEmpty()) {
                    holder.setGone(R.id.image_nobility_tag, true)
                } else {
                    holder.setVisible(R.id.image_nobility_tag, true)
                    holder.setImageResource(R.id.image_nobility_tag, CommonUtils.getNobilityIconRes(userInfo.no_bility))
                }
                holder.setGone(R.id.image_vip_tag, !userInfo.isVip)
                holder.setText(R.id.text_nick_name, userInfo.nickname)
                tvSexAge.setAge(userInfo.age)
                tvSexAge.setSex(userInfo.sex)
                holder.setVisible(R.id.view_level, true)
                holder.setText(R.id.view_level, userInfo.level.toString())
            }
        }
    }

    /**
     * Sets the seat label and avatar area from index, seat_status and user_info only, leaving the
     * action buttons to bindItem.
     */
    private fun bindSeatInfo(holder: BaseViewHolder, item: SeatItem) {
        // Index 0 is the host seat and shows the host tag. Any other index shows its number, so
        // index 3 shows the text 3 in the guest badge.
        if (item.index == 0) {
            holder.setVisible(R.id.text_host_tag, true)
            holder.setGone(R.id.text_guest_location, true)
        } else {
            holder.setGone(R.id.text_host_tag, true)
            holder.setVisible(R.id.text_guest_location, true)
            holder.setText(R.id.text_guest_location, item.index.toString())
        }

        val userInfo = item.user_info
        val ivAvatar = holder.getView<ImageView>(R.id.iv_expand_avatar)
        val tvLocation = holder.getView<TextView>(R.id.text_guest_location)

        when {
            // Locked and empty seats clear the avatar image and use a background drawable instead,
            // with a purple-on-light-purple badge.
            item.seat_status == "FORBIDDEN" -> {
                ivAvatar.setImageDrawable(null)
                ivAvatar.background = ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_lock)
                holder.getView<ImageView>(R.id.iv_expand_avatar_frame).setImageDrawable(null)
                tvLocation.setTextColor(Color.parseColor("#AC74FF"))
                tvLocation.background = createRoundedBackground(Color.parseColor("#F2DCFF"))
            }
            item.seat_status == "PENDING" -> {
                ivAvatar.setImageDrawable(null)
                ivAvatar.background = ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)
                holder.getView<ImageView>(R.id.iv_expand_avatar_frame).setImageDrawable(null)
                tvLocation.setTextColor(Color.parseColor("#AC74FF"))
                tvLocation.background = createRoundedBackground(Color.parseColor("#F2DCFF"))
            }
            else -> {
                // For an occupied seat the placeholder background is removed. The avatar and frame
                // load only when their URLs are non-empty.
                ivAvatar.background = null
                val picUrl = userInfo?.pic
                if (!picUrl.isNullOrEmpty()) {
                    ImageUtils.loadImage(ivAvatar, userInfo?.pic)
                } else {
                    ivAvatar.setImageDrawable(null)
                }
                val frameUrl = userInfo?.avatar_frame
                if (!frameUrl.isNullOrEmpty()) {
                    ImageUtils.loadImage(holder.getView<ImageView>(R.id.iv_expand_avatar_frame), userInfo?.avatar_frame)
                } else {
                    holder.getView<ImageView>(R.id.iv_expand_avatar_frame).setImageDrawable(null)
                }
                tvLocation.setTextColor(Color.WHITE)
                // A sex of 0 gives a #FF75AE badge. Any other value, or a null user_info, gives
                // #44B0FF.
                val isFemale = item.user_info?.sex == 0
                tvLocation.background = createRoundedBackground(if (isFemale) Color.parseColor("#FF75AE") else Color.parseColor("#44B0FF"))
            }
        }
    }

    /**
     * Builds a new PaintDrawable on every call, with a corner radius of 20 converted to pixels by
     * DisplayUtils.toAutoSizePixelsFloat.
     */
    private fun createRoundedBackground(color: Int): Drawable {
        return PaintDrawable(color).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(20f))
        }
    }
}
