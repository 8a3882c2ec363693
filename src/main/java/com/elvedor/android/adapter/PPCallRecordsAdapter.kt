/*
 * Binds call-history entries into a paged list. Each row shows the avatar, a nickname coloured by
 * VIP or high nobility, nobility and VIP badges, an optional avatar frame, and an online dot. It
 * also shows the call outcome with its icon or duration, plus the record time. Every bind sets
 * each view's visibility and text, so recycled rows do not carry over the previous record's state.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.bean.PickStarInfo1
import com.elvedor.android.utils.CommonUtils

/**
 * 通话记录页面适配器
 */
class PPCallRecordsAdapter : BaseQuickAdapter<PickStarInfo1, BaseViewHolder>(R.layout.pp_item_call_records), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: PickStarInfo1) {
        bindRecord(holder, item)
    }

    /**
     * 绑定数据
     */
    protected fun bindRecord(holder: BaseViewHolder, record: PickStarInfo1) {

        /**
         * 头像
         */
        ImageUtils.loadWithPlaceholder(
            holder.getView<ImageView>(R.id.itemAvatar),
            ImageUtils.withThumbnailWidth(record.pic, 136),
            R.drawable.img_room_def
        )
        holder.setText(R.id.itemName, record.nickname)
        /**
         * 爵位
         */
        if (record.no_bility != null) {
            holder.setImageResource(R.id.noble_iv, CommonUtils.getNobilityIconRes(record.no_bility))
        }
        /**
         * 昵称颜色
         */
        val color = if (record.vip || CommonUtils.isHighNobility(record.no_bility)) {
            R.color.color_E9383C
        } else {
            R.color.color_333333
        }
        holder.setTextColor(R.id.itemName, ContextCompat.getColor(context, color))

        // A null nobility removes the icon. A non-null value, even an empty one, keeps the icon
        // visible using the resource chosen above.
        holder.setGone(R.id.noble_iv, record.no_bility == null)
        holder.setGone(R.id.image_vip_tag, !record.vip)

        
        /**
         * 头像框
         */
        val avatarFrame = record.avatar_frame
        // The frame view is removed when the frame URL is null or empty. The image is loaded
        // whenever the URL is non-null, with a transparent placeholder.
        holder.setGone(R.id.mRIVAvatarFrame, avatarFrame == null || avatarFrame.isEmpty())
        val frameImg = holder.getView<ImageView>(R.id.mRIVAvatarFrame)
        avatarFrame?.let {
            ImageUtils.loadWithPlaceholder(frameImg, it, com.faceunity.R.drawable.transparent)
        }
        /**
         * 是否在线
         */
        val dotView = holder.getView<View>(R.id.mIVOnLine)
        // Statuses 1 and 2 count as online, as in the anchor card, but here an offline dot is
        // removed from the layout rather than made invisible.
        if (record.online_status == 1 || record.online_status == 2) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }

        /**
         * 接听状态
         */
        val callTypeView = holder.getView<TextView>(R.id.mTVCallDesc)
        val typeStr = record.type
        // A null type and any unrecognised type both fall back to the not-answered icon and text.
        // CANCLED and HANG_UP share the cancel icon but show different text.
        if (typeStr == null) {
            callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.pp_icon_call_records_no_answer,
                0,
                0,
                0
            )
            callTypeView.text = "未接听"
        } else {
            when (typeStr) {
                "NOT_ANSWERED" -> {
                    callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pp_icon_call_records_no_answer,
                        0,
                        0,
                        0
                    )
                    callTypeView.text = "未接听"
                }
                "CANCLED" -> {
                    callTypeView.text = "已取消"
                    callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pp_icon_call_records_cancel,
                        0,
                        0,
                        0
                    )
                }
                "HANG_UP" -> {
                    callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pp_icon_call_records_cancel,
                        0,
                        0,
                        0
                    )
                    callTypeView.text = "已挂断"
                }
                "SUCCESS" -> {
                    callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pp_icon_call_records_answer,
                        0,
                        0,
                        0
                    )
                    // Call time is in seconds, as formatDuration takes it, and null counts as 0,
                    // so 125 shows as 02:05. An empty formatted result is shown as "0秒".
                    val time = TimeUtils.formatDuration((record.time ?: 0).toLong())
                    callTypeView.text = if (TextUtils.isEmpty(time)) {
                        "0秒"
                    }else{
                        time
                    }
                }
                else -> {
                    callTypeView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.pp_icon_call_records_no_answer,
                        0,
                        0,
                        0
                    )
                    callTypeView.text = "未接听"
                }
            }
        }


        // A missing timestamp falls back to the current time, so such a record shows as happening
        // now.
        holder.setText(R.id.mTVTime, TimeUtils.formatTimestamp(record.timestamp ?: System.currentTimeMillis()))

    }

}
