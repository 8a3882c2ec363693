/*
 * Fills one user row of the friend list from a PickStarInfo: the avatar, the nickname colour, the
 * chat or greet button, the verification badge, a combined location line, the signature, the
 * online dot and the quality tag. fragmentType decides whether the chat button is shown at all.
 * The provider reports view type 0, so the owning multi adapter routes items whose listType is 0
 * here.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.activity.getZodiacNames
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PickStarInfo

class PPNewUserListProvider(val fragmentType:PPFRIENDTYPE) : BaseItemProvider<Any>() {
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindPickStar(helper, item as PickStarInfo)
    }

    override val layoutId: Int
        get() = R.layout.pp_item_new_user_list

    override val itemViewType: Int
        get() = 0

    fun bindPickStar(helper: BaseViewHolder, item: PickStarInfo) {
        ImageUtils.loadWithPlaceholder(
            helper.getView<ImageView>(R.id.aciHeadIv),
            ImageUtils.withMediumThumbnail(item.pic),
            R.drawable.pp_recommend_list_pic_placeholder
        )
        helper.setText(R.id.mTVTitle, item.nickname)
        // The nickname is red only when a nobility level exists and differs from LEVEL_1's level;
        // null and level one both use the dark default.
        helper.setTextColor(R.id.mTVTitle, ContextCompat.getColor(context,
            if (item.no_bility != null && item.no_bility != NobilityLevel.LEVEL_1.level)  R.color.color_E9383C else R.color.color_333333
            ))

        // 聊天或者问候
        val mIVToChat = helper.getView<ImageView>(R.id.mIVToChat)
        // In the CHATED list the button keeps its space but is invisible. Elsewhere a null chat_up
        // counts as false, and both the selected state and the icon follow it.
        if (fragmentType == PPFRIENDTYPE.CHATED) {
            mIVToChat.visibility = View.INVISIBLE
        } else {
            mIVToChat.visibility = View.VISIBLE
            val chatUp = item.chat_up?:false
            mIVToChat.isSelected = chatUp
            if (chatUp) {
                mIVToChat.setImageResource(R.drawable.icon_chat_home_list_user)
            } else {
                mIVToChat.setImageResource(
                    R.drawable.icon_say_hello_by_user
                )
            }
        }

        // A null or empty location is shown as 保密.
        val address = if (TextUtils.isEmpty(item.location)) {
            "保密"
        } else {
            item.location
        }

        // Comparing with == true treats null flags as false. Both flags show the combined badge,
        // one flag shows its own badge, and neither hides the view.
        if (item.identity_auth == true && item.real_people_auth == true) {
            helper.setGone(R.id.img_state, false);
            helper.getView<ImageView>(R.id.img_state).setImageResource(R.drawable.icon_pp_auth_real_all);
        } else if (item.identity_auth== true) {
            helper.setGone(R.id.img_state, false);
            helper.getView<ImageView>(R.id.img_state).setImageResource(R.drawable.icon_pp_auth_real_name);
        } else if (item.real_people_auth== true) {
            helper.setGone(R.id.img_state, false);
            helper.getView<ImageView>(R.id.img_state).setImageResource(R.drawable.icon_pp_auth_real_people);
        } else {
            helper.setGone(R.id.img_state, true);
        }

        // The distance prefix appears only for positive distances, followed by "km | ". A zero
        // distance drops it, giving for example 保密 | 20岁 | and then the zodiac name.
        val distanceStr = (if (item.distance > 0.0) StringUtils
            .formatDistance(item.distance) + "km | " else "") as String
        // A null constellation is used as index 0 into the zodiac name list.
        helper.setText(
            R.id.mTVLocation,
            distanceStr + address + " | " + item.age + "岁 | " + getZodiacNames().get(item.constellation ?: 0)
        )
        // Only a null autograph falls back to the default introduction; an empty string is shown
        // as an empty line.
        helper.setText(R.id.mTVIntroduce, if (item.autograph != null) item.autograph else "我很神秘，但我还是想和你交个朋友~")

        val mIVStatus2 = helper.getView<ImageView>(R.id.mIVStatus);
        // Status 1 and status 2 show the same online icon; 0 and any other value hide it.
        when(item.status) {
            0 -> {
                mIVStatus2.visibility = View.GONE
            }
            1 -> {
                mIVStatus2.visibility = View.VISIBLE
                mIVStatus2.setImageResource(R.drawable.pp_icon_on_line)
            }
            2 -> {
                mIVStatus2.visibility = View.VISIBLE
                mIVStatus2.setImageResource(R.drawable.pp_icon_on_line)
            }
            else -> {
                mIVStatus2.visibility = View.GONE
            }
        }
        // The tag is shown only when high_quality is true; null hides it.
        helper.setGone(R.id.new_user_live_tag_iv, !(item.high_quality?:false))
    }
}
