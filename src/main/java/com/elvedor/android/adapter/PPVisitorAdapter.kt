/*
 * Binds visitor rows with a picture, name, rank and VIP badges, an avatar frame, an online dot, a
 * visit time, a read state and a greeting button. Whether the picture and name are shown plainly
 * depends on the current user's status from UserUtils and on isPeiPei(); otherwise both are
 * masked. The greeting button follows say_hello when peiPei is set and chat_up otherwise. Payload
 * binds for "SAY_HELLO" or "READ" redo only that button or only the read state.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.bean.PickStarInfo1
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.StrikeUpHomeView
import jp.wasabeef.glide.transformations.BlurTransformation

class PPVisitorAdapter(isPeiPei: Boolean) : BaseQuickAdapter<PickStarInfo1, BaseViewHolder>(
        R.layout.pp_item_visitor,
        null
), LoadMoreModule {

    /**
     * Set at construction, it decides which item flag drives the greeting button.
     */
    var peiPei = isPeiPei

    override fun convert(holder: BaseViewHolder, item: PickStarInfo1) {
        convertItem(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: PickStarInfo1, payloads: List<Any>) {
        convertPayloads(holder, item, payloads)
    }

    protected fun convertItem(holder: BaseViewHolder, item: PickStarInfo1) {
        val vip = UserUtils.isHighNobility() || UserUtils.isForceLogout()
        val ivBg = holder.getView<ImageView>(2131365025)
        val mRIVAvatarFrame = holder.getView<ImageView>(R.id.mRIVAvatarFrame)
        // When unmasked, a small thumbnail loads as it is; otherwise a medium thumbnail is blurred
        // with radius 25 and sampling 3, and the nickname below is replaced by a fixed text.
        if (vip || isPeiPei()) {
            ImageUtils.loadWithPlaceholder(
                    ivBg,
                    ImageUtils.withSmallThumbnail(item.pic),
                    R.drawable.pp_list_pic_placeholder_8dp
            )
        } else {
            GlideApp.with(context)
                    .load(ImageUtils.withMediumThumbnail(item.pic))
                    .placeholder(R.drawable.bg_photo_empty)
                    .apply(RequestOptions().transform(BlurTransformation(25, 3)))
                    .into(ivBg)
        }
        val nickName = if (vip || isPeiPei()) {
            item.nickname
        } else {
            "Ta偷偷来过"
        }

        holder.setText(R.id.mTvUserName, nickName)

        val nobilityInfo = item.no_bility
        // The badge appears whenever the item carries no_bility, with that visitor's level icon.
        if (nobilityInfo != null) {
            holder.setGone(R.id.iv_rank, false)
            holder.setImageResource(R.id.iv_rank, CommonUtils.getNobilityIconRes(nobilityInfo))
        } else {
            holder.setGone(R.id.iv_rank, true)
        }

        holder.setGone(R.id.iv_vip, !item.vip)
        //---------头像框—处理----------
        val avatarFrame = item.avatar_frame
        // The frame view is hidden for a null or empty value, while loading happens for any
        // non-null value.
        holder.setGone(R.id.mRIVAvatarFrame, avatarFrame.isNullOrEmpty())
        if (item.avatar_frame != null) {
            ImageUtils.loadWithPlaceholder(mRIVAvatarFrame, item.avatar_frame, com.faceunity.R.drawable.transparent)
        }
        if (item.vip || CommonUtils.isHighNobility(item.no_bility)) {
            holder.setTextColor(R.id.mTvUserName, ContextCompat.getColor(context, R.color.color_E9383C))
        } else {
            holder.setTextColor(R.id.mTvUserName, ContextCompat.getColor(context, R.color.color_333333))
        }
        val strikeUpView = holder.getView<StrikeUpHomeView>(R.id.img_anchor_action)
        updateStrikeUp(item, strikeUpView)

        val mIVOnLine = holder.getView<View>(R.id.mIVOnLine)
        // Statuses 1 and 2 both show the online dot; any other value hides it.
        if (item.online_status == 1 || item.online_status == 2) {
            mIVOnLine.visibility = View.VISIBLE
        } else {
            mIVOnLine.visibility = View.GONE
        }

        // A null timestamp falls back to the current time at bind.
        holder.setText(R.id.mIVCallIcon, TimeUtils.formatTimestamp(item.timestamp ?: System.currentTimeMillis()))
        // Selection mirrors the read flag, which the "READ" payload later refreshes on its own.
        holder.itemView.isSelected = item.read
    }

    private fun updateStrikeUp(item: PickStarInfo1, strikeUpView: StrikeUpHomeView) {
        if (peiPei) {//配配才有打招呼选项
            // A null say_hello counts as not greeted.
            val sayHello = item.say_hello ?: false
            if (sayHello) {
                strikeUpView.applyChatState(true, false)
            } else {
                // Only ungreeted items whose sex equals Sex.BOY.sex pass true as the third
                // argument.
                if (item.sex == Sex.BOY.sex) {
                    strikeUpView.applyChatState(false, false, true)
                } else {
                    strikeUpView.applyChatState(false, false, false)
                }
            }
            strikeUpView.isSelected = sayHello
        } else {
            val chatUp = item.chat_up ?: false
            if (chatUp) {
                strikeUpView.applyChatState(true, false)
            } else {
                strikeUpView.applyChatState(false, false, false)
            }
            strikeUpView.isSelected = chatUp
        }
    }

    protected fun convertPayloads(holder: BaseViewHolder, item: PickStarInfo1, payloads: List<Any>) {
        // Unknown payloads are ignored, and neither branch reloads images or text.
        for (payload in payloads) {
            if (payload == "SAY_HELLO") {
                val strikeUpView = holder.getView<StrikeUpHomeView>(R.id.img_anchor_action)
                updateStrikeUp(item, strikeUpView)
            } else if (payload == "READ") {
                holder.itemView.isSelected = item.read
            }
        }
        return
    }

}
