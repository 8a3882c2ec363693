/*
 * Binds friend entries into a list that supports load-more, choosing one of two row variants by
 * the PPFRIENDTYPE passed in at construction. Every row shows the thumbnail avatar, an optional
 * nobility icon, a VIP overlay, the highlight name color, an optional avatar frame and an online
 * dot. Intimacy mode then shows the intimacy level and signature, and every other mode shows
 * location and sex/age instead. Each optional view has its visibility set both ways on every bind,
 * because holders are reused across rows.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

/**
 * The mode is fixed for the adapter's lifetime, so lists in different modes need separate adapter
 * instances.
 */
class PPMessageFriendAdapter(
    private val type: PPFRIENDTYPE
) : BaseQuickAdapter<PPFriendsInfo, BaseViewHolder>(R.layout.pp_item_message_friends),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PPFriendsInfo) {
        bindFriend(holder, item)
    }

    private fun bindFriend(holder: BaseViewHolder, info: PPFriendsInfo) {
        //列表图片
        ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.mIVAvatar), ImageUtils.withSmallThumbnail(info.pic), R.drawable.pp_list_pic_placeholder_8dp)
        //头像框
        val imageViewAvatarFrame: ImageView = holder.getView(R.id.mRIVAvatarFrame)

        val noBilityData = info.no_bility

        // The icon is set only when a nobility value exists; the visibility call below hides the
        // view when the value is null, so a recycled row's icon never shows.
        noBilityData?.let {
            holder.setImageResource(R.id.mIVNoBility, CommonUtils.getNobilityIconRes(it))
        }
        // Highlighted when VIP or when CommonUtils.isHighNobility accepts the possibly null
        // nobility value; otherwise the regular color.
        holder.setTextColor(R.id.mTVName, ContextCompat.getColor(context, if (info.vip || CommonUtils.isHighNobility(noBilityData)) R.color.color_E9383C else R.color.color_333333))

        holder.setGone(R.id.mIVNoBility, noBilityData == null)
        holder.setGone(R.id.mIVBulr, !info.vip)

        val animaUrl = info.avatar_frame
        // A null or empty frame URL hides the frame view, and only a non-null URL is loaded.
        holder.setGone(R.id.mRIVAvatarFrame, animaUrl.isNullOrEmpty())
        animaUrl?.let {
            ImageUtils.loadWithPlaceholder(imageViewAvatarFrame, it, com.faceunity.R.drawable.transparent)
        }
        //在线状态
        val imageViewLiveState: View = holder.getView(R.id.mIVOnLine)
        // Status 1 and status 2 both show the online indicator. Any other value, including 0,
        // hides it.
        when (info.online_status) {
            1, 2 -> {
                imageViewLiveState.visibility = View.VISIBLE
            }
            else -> {
                imageViewLiveState.visibility = View.GONE
            }
        }
        //昵称
        holder.setText(R.id.mTVName, info.nickname)

        // Intimacy mode hides location and sex/age and shows the intimacy and signature texts; the
        // other branch does the reverse, so a switched-over holder never shows both sets.
        if (type == PPFRIENDTYPE.MESSAGE_INTIMACY) {
            holder.setGone(R.id.mTVLocation, true)
            holder.setGone(R.id.mSexAge, true)
            holder.setGone(R.id.text_sign, false)
            holder.setGone(R.id.text_intimacy, false)
            // For example, an intimacy_level of 3 renders as "3级密友" ("level-3 close friend").
            holder.setText(R.id.text_intimacy, info.intimacy_level.toString() + "级密友")
            holder.setText(
                R.id.text_sign,
                if (info.autograph.isNullOrEmpty()) "我很神秘，但我还是想和你交个朋友~" else info.autograph
            )
        } else {
            //地址
            holder.setGone(R.id.mTVLocation, false)
            holder.setGone(R.id.mSexAge, false)
            holder.setGone(R.id.text_sign, true)
            holder.setGone(R.id.text_intimacy, true)
            holder.setText(
                R.id.mTVLocation,
                if (TextUtils.isEmpty(info.location)) "保密" else info.location
            )
            //性别
            val sex: SexAgeTextView = holder.getView(R.id.mSexAge)
            sex.setSex(info.sex)
            // A null age is passed to the badge as 0.
            sex.setAge(info.age ?: 0)
        }
    }
}
