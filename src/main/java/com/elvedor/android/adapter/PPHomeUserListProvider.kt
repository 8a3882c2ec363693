/*
 * Binds one recommended-user card in a multi-type home list. Every bind rebuilds each part from
 * the item, showing or hiding the tags, the strike-up button and the signature views, because rows
 * are recycled between users. The fragmentType given at construction decides only whether the
 * strike-up button appears. The info line is built from distance, city, age and height, joined by
 * " | " separators.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.AudioHomeListUserView
import com.elvedor.android.view.StrikeUpHomeView

/**
 * 推荐列表Provider
 */
class PPHomeUserListProvider(private val fragmentType: PPFRIENDTYPE) : BaseItemProvider<PickStarInfo>() {
    override val layoutId: Int
        get() = R.layout.pp_item_home_user_list

    override val itemViewType: Int
        get() = 0

    override fun convert(helper: BaseViewHolder, item: PickStarInfo) {
        //用户头像
        ImageUtils.loadWithPlaceholder(
            helper.getView<ImageView>(R.id.imageAvatar),
            ImageUtils.withThumbnailWidth(item.pic, 136),
            R.drawable.pp_recommend_list_pic_placeholder
        )
        //打招呼
        val strikeUpHomeView = helper.getView<StrikeUpHomeView>(R.id.image_chat_strike)
        // In the chatted tab the greet button is hidden. Elsewhere a null chat_up counts as not
        // yet greeted.
        if(fragmentType == PPFRIENDTYPE.CHATED){
            strikeUpHomeView.visibility = View.GONE
        }else {
            strikeUpHomeView.visibility = View.VISIBLE
            strikeUpHomeView.applyChatState(
                item.chat_up == true,
                select = false
            )
        }
        //在线状态
        if (item.status == 1 || item.status == 2) {
            helper.setVisible(R.id.image_online_tag, true)
        } else {
            // Any status other than 1 or 2 hides the tag with INVISIBLE, which keeps its space,
            // unlike the tags below that use GONE.
            helper.setVisible(R.id.image_online_tag, false)
        }
        //显示勋爵
        if (item.no_bility.isNullOrEmpty()) {
            helper.setGone(R.id.image_nobility_tag, true)
        } else {
            helper.setGone(R.id.image_nobility_tag, false)
            //勋爵Icon
            helper.setImageResource(
                R.id.image_nobility_tag,
                CommonUtils.getNobilityIconRes(item.no_bility)
            )
        }
        helper.setGone(R.id.image_vip_tag, !item.vip)
        //用户昵称
        helper.setText(R.id.text_nickname, truncateNickname(item.nickname))
        //昵称颜色
        helper.setTextColor(
            R.id.text_nickname,
            if (!item.vip && !CommonUtils.isHighNobility(item.no_bility)) {
                // The name is dark grey only when the user is neither VIP nor of high nobility;
                // otherwise it uses the E9383C color.
                ContextCompat.getColor(context, R.color.color_333333)
            } else {
                ContextCompat.getColor(context, R.color.color_E9383C)
            }
        )
        //显示实名标签
        if (item.identity_auth == true) {
            helper.setVisible(R.id.image_real_name_tag, true)
        } else {
            // A null identity_auth is treated like false.
            helper.setGone(R.id.image_real_name_tag, true)
        }
        //显示真人标签
        if (item.real_people_auth == true) {
            helper.setVisible(R.id.image_real_people_tag, true)
        } else {
            helper.setGone(R.id.image_real_people_tag, true)
        }
        var infoText = ""
        //距离 (大于0显示，否则不显示)
        infoText = if (item.distance > 0) {
            StringUtils.formatDistance(item.distance) + "km | "
        } else {
            ""
        }
        //城市
        var cityName = item.location
        // An empty city and the two listed placeholder values are dropped, so they never reach the
        // info line.
        if (TextUtils.isEmpty(cityName) || cityName == "保密" || cityName == "缘圈星球") {
            cityName = ""
        }
        infoText += cityName
        //年龄
        val ageText = "${item.age}岁"
        if (TextUtils.isEmpty(cityName)) {
            //距离文本已带"|"，直接加
            infoText += ageText
        } else {
            //城市不为空，加"|"
            infoText += " | $ageText"
        }
        //身高
        val height = item.height ?: ""
        // A null or empty height adds nothing, so the line gets no trailing separator.
        if (height.isNotEmpty()) {
            infoText += " | $height"
        }
        helper.setText(R.id.text_info, infoText)

        // Status 0 shows content as text. Status 1 loads content as audio, using audio_time, or 10
        // when it is null. Any other status hides both views.
        val (status, content) = item.checkShowAutographType()
        when (status) {
            // 文字签名
            0 -> {
                helper.setGone(R.id.text_sign, false)
                helper.setGone(R.id.layout_voice_play, true)
                helper.setText(R.id.text_sign, content)
            }

            // 语音签名
            1 -> {
                helper.setGone(R.id.text_sign, true)
                helper.setGone(R.id.layout_voice_play, false)
                val mVoiceMsg = helper.getView<AudioHomeListUserView>(R.id.layout_voice_play)
                mVoiceMsg.loadAudio(content ?: "", item.audio_time ?: 10)
            }

            else -> {
                helper.setGone(R.id.text_sign, true)
                helper.setGone(R.id.layout_voice_play, true)
            }
        }
    }

    // 处理昵称显示（超过6个字符显示...）
    private fun truncateNickname(nickname: String): String {
        return if (nickname.isEmpty()) {
            ""
        } else if (nickname.length > 6) {
            // Keeps the first 6 characters and adds "...", so an 8-character name shows as 6
            // characters plus the ellipsis, while names of 6 or fewer pass unchanged.
            nickname.substring(0, 6) + "..."
        } else {
            nickname
        }
    }
}
