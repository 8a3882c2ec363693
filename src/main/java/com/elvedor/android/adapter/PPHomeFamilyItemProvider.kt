/*
 * Binds one family row in a multi-type home list. The avatar, level badge, shortened name, city
 * and signature come from the item's family info. Prestige, the join button and the city divider
 * are always hidden. The voice-room icon and its caption are always shown, and a looping Lottie
 * animation restarts on every bind.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.utils.CommonUtils

/**
 * 家族列表 item Provider
 */
class PPHomeFamilyItemProvider : BaseItemProvider<PickStarInfo>() {
    override val layoutId: Int
        get() = R.layout.pp_item_family_list

    /**
     * The multi-type adapter routes items that report type 2 to this provider.
     */
    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: PickStarInfo) {
        val info = item.familyItemInfo ?: return

        //家族头像
        ImageUtils.loadWithPlaceholder(
            helper.getView<ImageView>(R.id.mTvFamilyAvatar),
            info.avatar,
            R.drawable.img_room_def
        )
        //家族等级
        helper.setText(R.id.mTvFamilyLevel, "${info.level}")
        //家族等级背景
        helper.setBackgroundResource(
            R.id.mTvFamilyLevel,
            CommonUtils.getFamilyLevelIconRes(info.level)
        )
        //家族名字
        helper.setText(R.id.mTvFamilyName, StringUtils.limitLength(info.name, 8))
        //家族声望值
        helper.setText(R.id.mTvPrestige, "${info.amber_num}")
        //没有城市，直接隐藏
        if (info.position.isNullOrBlank()) {
            // The city view is hidden or shown again on every bind, since a recycled row may carry
            // the other state.
            helper.setGone(R.id.mTvCityQuantity, true)
        } else {
            helper.setVisible(R.id.mTvCityQuantity, true)
            //城市
            helper.setText(R.id.mTvCityQuantity, info.position)
        }
        //家族签名
        helper.setText(R.id.mTvFamilySign, info.autograph ?: "")
        // This runs after the prestige text is set, so the prestige value never appears in this
        // row.
        helper.setGone(R.id.mTvPrestige, true)
        helper.setGone(R.id.mTvAddFamily, true)
        helper.setGone(R.id.mTvCityDividing, true)

        helper.setVisible(R.id.text_voice_chat_desc, true)
        val voiceIcon = helper.getView<LottieAnimationView>(R.id.imgVoiceRoomOpen)
        voiceIcon.visibility = View.VISIBLE
        voiceIcon.setAnimation("pp_family_list_voice_room.json")
        // A repeat count of -1 makes Lottie loop without end.
        voiceIcon.repeatCount = -1
        voiceIcon.playAnimation()
    }
}
