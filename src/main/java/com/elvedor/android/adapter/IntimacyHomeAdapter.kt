/*
 * Binds each home-list item into one row: cover thumbnail, online, nobility, VIP, real-name and
 * real-person tags, a shortened nickname, a house-and-intimacy info line and a signature. The base
 * adapter calls convert for each visible row, and convert hands off to bindItem. Each conditional
 * view is set in both branches, so a recycled row does not keep tags or colors from the item it
 * showed before. LoadMoreModule lets the list append further pages at its end.
 */
package com.elvedor.android.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyHomeListResult
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.StrikeUpHomeView

class IntimacyHomeAdapter : BaseQuickAdapter<IntimacyHomeListResult.IntimacyHomeItem, BaseViewHolder>(R.layout.pp_item_home_user_list),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: IntimacyHomeListResult.IntimacyHomeItem) {
        bindItem(holder, item)
    }

    /**
     * Keeps at most six characters and adds "..." after them. A nine-character nickname becomes
     * its first six characters plus "...", while a nickname of exactly six characters is returned
     * unchanged.
     */
    private fun shortenNickname(nickname: String): String {
        // 昵称超过 6 个字符时截断并追加省略号
        if(nickname.isEmpty()){
            return "";
        }
        return if (nickname.length > 6) nickname.substring(0, 6) + "..." else nickname
    }

    private fun bindItem(holder: BaseViewHolder, item: IntimacyHomeListResult.IntimacyHomeItem) {
        // The cover URL is requested at thumbnail width 136, and the placeholder shows until the
        // image loads.
        ImageUtils.loadWithPlaceholder(
            holder.getView(R.id.mRIVCover),
            ImageUtils.withThumbnailWidth(item.pic, 136),
            R.drawable.pp_recommend_list_pic_placeholder
        )

        // showAvatar runs on every bind, whatever the item holds.
        holder.getView<StrikeUpHomeView>(R.id.image_chat_strike).showAvatar()

        // 在线状态 1、2 都显示在线标记
        if (item.online_status == 1 || item.online_status == 2) {
            holder.setVisible(R.id.image_online_tag, true)
        } else {
            holder.setVisible(R.id.image_online_tag, false)
        }

        // 贵族头衔
        if (item.nobility_level.isNullOrEmpty()) {
            holder.setGone(R.id.image_nobility_tag, true)
        } else {
            holder.setGone(R.id.image_nobility_tag, false)
            // The icon is looked up from the level string only when that string is non-empty.
            holder.setImageResource(R.id.image_nobility_tag, CommonUtils.getNobilityIconRes(item.nobility_level))
        }
        holder.setGone(R.id.image_vip_tag, !item.isVip)

        // 昵称
        holder.setText(R.id.text_nick_name, shortenNickname(item.nick_name))
        // The nickname is red for VIP or high-nobility users and dark gray otherwise.
        holder.setTextColor(
            R.id.text_nick_name,
            if (item.isVip || CommonUtils.isHighNobility(item.nobility_level))
                ContextCompat.getColor(context, R.color.color_E9383C)
            else
                ContextCompat.getColor(context, R.color.color_333333)
        )

        // The hidden case uses setGone, so the tag takes no space; setVisible(true) brings it back
        // from gone.
        if (item.isReal_name) {
            holder.setVisible(R.id.image_real_name_tag, true)
        } else {
            holder.setGone(R.id.image_real_name_tag, true)
        }

        if (item.isReal_person) {
            holder.setVisible(R.id.image_real_person_tag, true)
        } else {
            holder.setGone(R.id.image_real_person_tag, true)
        }

        // 小屋、亲密度
        val info = StringBuilder()
        // With the house open and intimate_friend 3, the line reads "已开启小屋  密友3级". With no house,
        // intimate_friend 0 and intimate 120, it reads "亲密度120".
        if (item.isSmall_house){
            info.append("已开启小屋  ")
        }
        if (item.intimate_friend > 0) {
            info.append("密友${item.intimate_friend}级")
        } else {
            info.append("亲密度${item.intimate}")
        }
        holder.setText(R.id.text_info, info.toString())

        // 个性签名
        holder.setGone(R.id.text_sign, false)
        holder.setGone(R.id.text_detail, true)
        holder.setText(
            R.id.text_sign,
            if (item.autograph.isNullOrEmpty()) "我很神秘，但我还是想和你交个朋友~" else item.autograph
        )

    }

}
