/*
 * Binds player rows for a multi-player small-game list with paging. Each row shows an avatar, a
 * landlord icon, a nickname, a signed happy-bean amount and two status tags. The amount loads its
 * absolute value into a throwaway GameFinance and reads getFormatBeansV2; the sign and the colour
 * depend on whether the balance is positive. Every branch sets each view's visibility explicitly,
 * so recycled rows never keep a previous player's state.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GameFinance
import com.welnotix.android.cloudapi.data.SmallGameUserInfo
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.elvedor.android.widget.roundview.RoundTextView

class PPSmallGameManyPeopleAdapter : BaseQuickAdapter<SmallGameUserInfo, BaseViewHolder>(R.layout.many_people_user_item), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SmallGameUserInfo) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: SmallGameUserInfo) {
        ImageUtils.loadWithPlaceholder(holder.getView<RoundImageView>(R.id.userAvatar), ImageUtils.withThumbnailWidth(item.pic, 136),
            R.drawable.img_room_def)
        val ivLandlord = holder.getView<ImageView>(R.id.landlordIcon)
        if (item.landlord) {
            ivLandlord.visibility = View.VISIBLE
        } else {
            ivLandlord.visibility = View.GONE
        }
        holder.setText(R.id.tv_user_name, item.nickname)
        // Zero falls into the else branch and shows as "-" plus the formatted zero in red. For
        // example, -1500 is negated to 1500, formatted, and given a "-" prefix.
        if (item.happy_bean > 0) {
            val gameFinance: GameFinance = GameFinance()
            gameFinance.happy_bean = item.happy_bean
            holder.setText(R.id.count, "+" + gameFinance.getFormatBeansV2())
            holder.setTextColor(R.id.count, context.resources.getColor(R.color.color_00D1FF))
        } else {
            val gameFinance: GameFinance = GameFinance()
            gameFinance.happy_bean = item.happy_bean * (-1)
            holder.setText(R.id.count, "-" + gameFinance.getFormatBeansV2())
            holder.setTextColor(R.id.count, context.resources.getColor(R.color.color_ff5f5f))
        }

        val statusLayout = holder.getView<LinearLayout>(R.id.statusLayout)
        // The layout is always shown, and the two tags inside it decide what appears.
        statusLayout.setVisibility(View.VISIBLE)
        val tag1Tv = holder.getView<RoundTextView>(R.id.tag1)
        val tag2Tv = holder.getView<RoundTextView>(R.id.tag2)
        // Status 1 shows the replay tag. Status 2 sets the leave text and colours but keeps the
        // tag hidden. Any other status clears the text and hides the tag.
        if (item.status == 1) {
            tag1Tv.setVisibility(View.VISIBLE)
            tag1Tv.setText("再来!")
            tag1Tv.setTextColor(context.resources.getColor(com.faceunity.R.color.white))
            tag1Tv.setBackgroundColor(context.resources.getColor(R.color.color_ff449f))
        } else if (item.status == 2) {
            tag1Tv.setVisibility(View.GONE)
            tag1Tv.setText("离开")
            tag1Tv.setTextColor(context.resources.getColor(R.color.color_967CB6))
            tag1Tv.setBackgroundColor(context.resources.getColor(R.color.color_D2CAE3))
        } else {
            tag1Tv.setText("")
            tag1Tv.setVisibility(View.GONE)
        }
        // The bankrupt tag depends only on item.bankrupt and is independent of status.
        if (item.bankrupt) {
            tag2Tv.setVisibility(View.VISIBLE)
            tag2Tv.setText("破产")
            tag2Tv.setTextColor(context.resources.getColor(com.faceunity.R.color.white))
            tag2Tv.setBackgroundColor(context.resources.getColor(R.color.color_FFB100))
        } else {
            tag2Tv.setText("")
            tag2Tv.setVisibility(View.GONE)
        }
    }
}
