/*
 * Binds one row of a paged list of love-house entries. convert casts each item to the love-house
 * model, and bindLoveHouse fills in the avatar, the optional nobility badge and avatar frame, the
 * coloured title, the love value, the check-in streak and a status pill. The pill and the amount
 * line next to it switch between two styles, depending on whether the entry can be withdrawn.
 * LoadMoreModule lets the hosting screen append later pages to the same adapter.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.text.SpannableStringBuilder
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.colorText
import com.elvedor.android.utils.CommonUtils

class PPMyLoveHouseAdapter :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.pp_item_my_love_house,), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: Any) {
        // The adapter is typed over Any, so an item of any other type throws ClassCastException
        // here; only love-house models may be put in its data.
        bindLoveHouse(holder, item as PPLoveHouseListResult.PPLoveHouseListModel)
    }

    protected fun bindLoveHouse(holder: BaseViewHolder, item: PPLoveHouseListResult.PPLoveHouseListModel) {
        val aciHeadIv = holder.getView<ImageView>(R.id.pp_love_house_av_iv)
        val mRIVAvatarFrame = holder.getView<ImageView>(R.id.mRIVAvatarFrame)
        ImageUtils.loadWithPlaceholder(
            aciHeadIv,
            ImageUtils.withSmallThumbnail(item.target_pic),
            R.drawable.pp_list_pic_placeholder_8dp
        )

        // The badge is hidden when no nobility level is set; otherwise it gets the icon that
        // CommonUtils maps from that level.
        holder.setGone(R.id.level_iv,item.no_bility == null)
        holder.setGone(R.id.pp_love_house_svip_tag_iv,!item.vip)
        item.no_bility?.let {
            holder.setImageResource(R.id.level_iv, CommonUtils.getNobilityIconRes(it))
        }

        // The title is built as a span builder so that only the target name is coloured; for
        // example, name A renders as 与A的小屋 with only A tinted.
        val name= SpannableStringBuilder("与")
        name.append(colorText(item.target_name ?: "", "#FF347F"))
            .append("的小屋")

        holder.setText(R.id.mTVNickname,name)

        // Null and empty frames both hide the view, but only a non-null value reaches the loader
        // below, so an empty string is still loaded into the hidden view.
        holder.setGone(R.id.mRIVAvatarFrame,item.avatar_frame.isNullOrEmpty())
        item.avatar_frame?.let {
            ImageUtils.loadWithPlaceholder(
                mRIVAvatarFrame, it, com.faceunity.R.drawable.transparent
            )
        }

        holder.setText(R.id.iv_love_heart, "真爱值" + item.love_value)
        holder.setText(R.id.tv_record_day_num, "已经连续打卡"+ item.sign_in_day + "天")
        // The check-in marker is shown only while check-in is open and today's check-in is not yet
        // done.
        holder.setGone(R.id.iv_record, !item.open_sign_in || item.to_day_sign_in)
        val joinRoomTv= holder.getView<TextView>(R.id.iv_enter_house)
        // Both branches set the text, text colour and background, because a recycled holder would
        // otherwise keep the style of the previous row.
        if(item.can_draw){
            joinRoomTv.text = "可取钱"
            joinRoomTv.setTextColor(Color.WHITE)
            val paintDrawable = PaintDrawable(Color.parseColor("#FF2929"))
            paintDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(16f))
            joinRoomTv.background = paintDrawable
            // Balance is read as an amount in hundredths: 12345 is shown as 123.45元.
            holder.setText(R.id.text_percent,  String.format("%.2f元", item.balance / 100.0))
            holder.setTextColor(R.id.text_percent,Color.parseColor("#FF2929"))
        }else{
            joinRoomTv.text = "存钱中"
            joinRoomTv.setTextColor(Color.parseColor("#8F6CFF"))
            val paintDrawable = PaintDrawable(Color.parseColor("#268F6CFF"))
            paintDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(16f))
            joinRoomTv.background = paintDrawable
            // The line depends on the current user's role. A picked star sees the bean ratio as a
            // percentage, so 0.125 becomes 多赚12.50%. Others see the coin speed times 60, so 0.5
            // becomes 30.00柠檬/分钟. A null value counts as 0.
            val text = if (UserUtils.isPickedStar()) {
                String.format("多赚%.2f%%", (item.get_bean_ratio?.toDouble() ?: 0.0) * 100)
            } else {
                String.format("%.2f柠檬/分钟", (item.get_coin_speed?.toDouble() ?: 0.0) * 60)
            }
            holder.setText(R.id.text_percent, text)
            holder.setTextColor(R.id.text_percent,Color.parseColor("#8F6CFF"))
        }
    }
}
