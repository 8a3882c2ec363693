/*
 * Binds family ranking rows for a load-more list. Each row gets a thumbnail, level badge, name,
 * treasure count, optional city and signature, and weekly or daily prestige chosen by
 * familyListType. It also gets a join or go-home icon and a voice-room animation that plays only
 * while the room is open.
 */
package com.elvedor.android.adapter

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.bean.PPFamilyListItemInfo
import com.elvedor.android.bean.PPFamilyListType
import com.elvedor.android.utils.CommonUtils

class PPFamilyListAdapter(var familyListType: PPFamilyListType) :
    BaseQuickAdapter<PPFamilyListItemInfo, BaseViewHolder>(R.layout.pp_item_family_list, null),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PPFamilyListItemInfo) {
        bindFamilyItem(holder, item)
    }

    protected fun bindFamilyItem(holder: BaseViewHolder, info: PPFamilyListItemInfo) {
        // The avatar is requested as a 136-pixel-wide thumbnail before loading.
        var imageURL = ImageUtils.withThumbnailWidth(info.avatar, 136)
        ImageUtils.loadWithPlaceholder(
            holder.getView(R.id.mTvFamilyAvatar),
            imageURL,
            R.drawable.img_room_def
        )
        holder.setText(R.id.mTvFamilyLevel, info.level.toString())
        holder.setBackgroundResource(
            R.id.mTvFamilyLevel,
            CommonUtils.getFamilyLevelIconRes(info.level)
        )
        holder.setText(R.id.mTvFamilyName, info.name)
        holder.setText(R.id.mTvTreasure, info.amber_num.toString())
        if (info.position != null) {
            holder.setText(R.id.mTvCityQuantity, info.position)
        }
        // The city view is hidden for both null and empty positions, so skipping setText on null
        // leaves nothing visible.
        holder.setGone(
            R.id.mTvCityQuantity,
            info.position.isNullOrEmpty()
        )
        // WEEK lists show week_prestige and every other type shows today_prestige.
        holder.setText(
            R.id.mTvPrestige,
            if (familyListType == PPFamilyListType.WEEK) "周威望" + info.week_prestige else "日威望" + info.today_prestige
        )
        if (info.autograph != null) {
            holder.setText(R.id.mTvFamilySign, info.autograph)
        } else {
            holder.setText(R.id.mTvFamilySign, "")
        }
        // The go-home icon and word appear only for a signed-in user whose family id text equals
        // the row's id; everyone else sees the add icon and word.
        holder.setImageResource(
            R.id.mTvAddFamily,
            if (!UserUtils.isUserIdEmpty() && UserUtils.getUserIdText() == info.id) R.drawable.pp_icon_family_go_home else R.drawable.pp_icon_family_add
        )
        holder.getView<View>(R.id.mTvAddFamily).contentDescription = if (!UserUtils.isUserIdEmpty() && UserUtils.getUserIdText() == info.id) "回家" else "加入"
        //语音房是否打开
        val voiceRoomAni = holder.getView<LottieAnimationView>(R.id.imgVoiceRoomOpen)
        // Only the exact status "OPENING" shows the animation, which repeats without end; any
        // other status hides it.
        if (info.room_status == "OPENING") {
            voiceRoomAni.visibility = View.VISIBLE
            voiceRoomAni.setAnimation("pp_family_list_voice_room.json")
            voiceRoomAni.setRepeatCount(-1)
            voiceRoomAni.playAnimation()
        } else {
            voiceRoomAni.visibility = View.GONE
            voiceRoomAni.cancelAnimation()
        }
    }
}
