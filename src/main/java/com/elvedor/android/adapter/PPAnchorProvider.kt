/*
 * Renders one user card with item view type 0 in the anchor list. The card shows an avatar
 * thumbnail 136 wide, the greet button state, an online tag, and a truncated name coloured red for
 * VIP or high nobility. It also shows badge icons, an "lv" wealth label, an info line and a
 * signature. The info line joins distance, location, age, height and vocation with " | " and skips
 * parts that are empty.
 */
package com.elvedor.android.adapter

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
import com.elvedor.android.view.StrikeUpHomeView

class PPAnchorProvider(private val friendType: PPFRIENDTYPE) :
    BaseItemProvider<PickStarInfo>() {
    override val itemViewType: Int
        get() = 0

    override val layoutId: Int
        get() = R.layout.pp_item_user

    fun getFriendType(): PPFRIENDTYPE {
        return friendType
    }

    override fun convert(helper: BaseViewHolder, data: PickStarInfo) {
        bindAnchor(helper, data)
    }

    protected fun bindAnchor(holder: BaseViewHolder, anchor: PickStarInfo) {
        ImageUtils.loadWithPlaceholder(
            holder.getView<ImageView>(R.id.img_anchor_avatar),
            ImageUtils.withThumbnailWidth(anchor.pic, 136),
            R.drawable.pp_recommend_list_pic_placeholder
        )
        // The greet button reflects say_hello, with null treated as false. The second flag is
        // always false here.
        holder.getView<StrikeUpHomeView>(R.id.img_anchor_action)
            .applyChatState(anchor.say_hello ?: false, false)

        // Online statuses 1 and 2 both show the tag. Any other value makes it invisible, so it
        // still keeps its space in the layout.
        if (anchor.online_status == 1 || anchor.online_status == 2) {
            holder.setVisible(R.id.image_online_tag, true)
        } else {
            holder.setVisible(R.id.image_online_tag, false)
        }

        holder.setText(R.id.text_anchor_name, truncateName(anchor.nickname))

        val colorId = if (anchor.vip || CommonUtils.isHighNobility(anchor.no_bility))
            ContextCompat.getColor(context, R.color.color_E9383C)
        else
            ContextCompat.getColor(context, R.color.color_333333)
        holder.setTextColor(R.id.text_anchor_name, colorId)

        // The VIP, nobility, real-name and real-person tags are removed from the layout with
        // setGone rather than made invisible, so the remaining badges close up.
        if (anchor.vip) {
            holder.setVisible(R.id.image_vip_tag, true)
        } else {
            holder.setGone(R.id.image_vip_tag, true)
        }

        if (anchor.no_bility.isNullOrEmpty()) {
            holder.setGone(R.id.image_noble_tag, true)
        } else {
            holder.setVisible(R.id.image_noble_tag, true)
            holder.setImageResource(
                R.id.image_noble_tag,
                CommonUtils.getNobilityIconRes(anchor.no_bility)
            )
        }

        holder.setText(R.id.image_wealth_level_tag, "lv" + anchor.level);

        if (anchor.identity_auth == true) {
            holder.setVisible(R.id.image_real_name_tag, true)
        } else {
            holder.setGone(R.id.image_real_name_tag, true)
        }

        if (anchor.real_people_auth == true) {
            holder.setVisible(R.id.image_real_person_tag, true)
        } else {
            holder.setGone(R.id.image_real_person_tag, true)
        }

        var distance = ""
        // Distance appears only when it is positive, and it already carries its trailing
        // separator: formatDouble's text followed by "km | ".
        if (anchor.distance > 0) {
            distance = StringUtils.formatDouble(anchor.distance) + "km | "
        }

        var location = anchor.location
        // An empty location, or the fixed "么么星球" value, is dropped entirely.
        if (location.isNullOrEmpty() || location.equals("么么星球")) {
            location = ""
        }

        val sb = StringBuilder(distance + location)

        var age = "${anchor.age}岁"
        // Age is always appended. A location gets a separator before it, and distance carries its
        // own, so distance 3 with location "X" and age 25 gives "3km | X | 25岁", distance 3 alone
        // gives "3km | 25岁", and with neither it gives just "25岁".
        if (!location.isNullOrEmpty()) {
            sb.append(" | ")
        }
        sb.append(age)

        var height = anchor.height
        if (height == null) {
            height = ""
        }
        // Height, and vocation below it, are appended with a leading separator only when
        // non-empty.
        if (height.length > 0) {
            sb.append(" | ")
            sb.append(height)
        }

        var vocation = anchor.vocation
        if (vocation == null) {
            vocation = ""
        }
        if (vocation.length > 0) {
            sb.append(" | ")
            sb.append(vocation)
        }

        holder.setText(R.id.text_info, sb.toString())

        // The signature text is the second value of the pair from checkShowAutographType,
        // converted with toString; shown for a text (type 0), gone for a voice signature (1), as
        // this card has no voice view.
        holder.setGone(R.id.text_sign, anchor.checkShowAutographType().first == 1)
        holder.setText(
            R.id.text_sign,
            anchor.checkShowAutographType().second.toString()
        )
    }

    /**
     * Length is counted in UTF-16 chars. Names over six keep the first six plus "...", so
     * "abcdefgh" becomes "abcdef...", while an empty name stays empty.
     */
    private fun truncateName(name: String): String {
        if (name.length == 0) return ""
        if (name.length > 6) {
            return name.substring(0, 6) + "..."
        }
        return name;
    }
}
