/*
 * Title bar for a call link that shows the other user's profile together with a per-minute price
 * or an invitation hint. setUserInfo fills the name, avatar, location, age, sex, level, nobility
 * and VIP views from a PPLiveUser. showPickPrice and showPickDescription then write tev_coin_tip
 * and tvLinkHint, and showPickPrice switches to the accept layout in some caller and sex cases.
 * Both price methods write tev_coin_tip, so whichever runs last decides its text.
 */
package com.elvedor.android.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.utils.CommonUtils
import kotlinx.android.synthetic.main.pp_live_title.view.*

open class PPLiveTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Holds the last non-null user passed to setUserInfo.
    private var userInfo: PPLiveUser? = null
    // Written only by setAcceptState.
    private var accepted: Boolean? = false

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_live_title, this, true)
    }

    // A null user is ignored and the previous content stays; an empty city shows a fixed fallback
    // label.
    fun setUserInfo(userInfo: PPLiveUser?) {
        if (userInfo != null) {
            this.userInfo = userInfo
            tev_name.text = userInfo.nickname
            ImageUtils.loadIntoViewWithPlaceholder(img_head, userInfo.pic, R.drawable.transparent)
            tev_location.text = if (TextUtils.isEmpty(userInfo.city)) "陪陪星球" else userInfo.city
            tev_age?.setAge(userInfo.age)
            tev_age?.setSex(userInfo.sex)
            tev_leval.text = userInfo.level.toString()
            // The icon is hidden when no_bility is null, but its resource is still set from
            // CommonUtils.
            ivNobilityIcon.visibility = if (userInfo.no_bility == null) View.GONE else View.VISIBLE
            ivNobilityIcon.setImageResource(CommonUtils.getNobilityIconRes(userInfo.no_bility))
            image_vip_tag.visibility =
                if (!userInfo.vip) View.GONE else View.VISIBLE
        }
    }

    fun setAcceptState(accepted: Boolean?,cost:Int?){
        this.accepted=accepted
    }

    // Hides city and level, then uses the accept layout in three cases: isCaller is not true and
    // either isPeiPei() holds or sex matches UserUtils.getSex(); or isCaller is true, sex is BOY
    // and the own sex is Girl. Otherwise it writes the price, defaulting to 200 when null.
    // Example: isCaller=true with own sex BOY and a null price shows 200.
    fun showPickPrice(price: Int?, isCaller: Boolean?, isInvited: Boolean?,sex:Int?,audioPick:Boolean) {
        LogUtils.logError("PPLiveTitleView", "setPickPrice-->price=$price")
        llCityAndLevel.visibility = View.GONE
        if (isCaller != true&&isPeiPei()) {
            LogUtils.logError("PPLiveTitleView", "showPeiPeiAcceptUI")
            showPeiPeiAcceptUI()
            return
        } else if(isCaller!=true&&sex==Sex.BOY.sex&&UserUtils.getSex()==Sex.BOY.sex){
            LogUtils.logError("PPLiveTitleView", "showPeiPeiAcceptUI")
            showPeiPeiAcceptUI()
            return
        }else if(isCaller!=true&&sex==Sex.Girl.sex&&UserUtils.getSex()==Sex.Girl.sex){
            LogUtils.logError("PPLiveTitleView", "showPeiPeiAcceptUI")
            showPeiPeiAcceptUI()
            return
        }else if(isCaller==true&&sex==Sex.BOY.sex&&UserUtils.getSex()==Sex.Girl.sex){
            LogUtils.logError("PPLiveTitleView", "showPeiPeiAcceptUI")
            showPeiPeiAcceptUI()
            return
        }
        tev_coin_tip?.text = "需花费${price?:200}柠檬/分钟"
        // The hint is rewritten only when isCaller is explicitly false or isInvited is true, so a
        // null isCaller with no invitation keeps the layout's text; audioPick selects the voice or
        // the video wording.
        if(isCaller == false || isInvited == true){
            tvLinkHint.text =
                if (audioPick) "对方邀请你发起通话，去听听ta的声音吧"
                else "对方邀请你发起视频，去看看ta的容颜吧"
        }

    }

    // Returns early under isPeiPei() unless both sex and the own sex are Girl; when caller or
    // invited, it shows audio_price or pick_unit_price, falling back to 200 when that price is
    // missing.
    fun showPickDescription(data: PickParamsData?, isCaller: Boolean?, isInvited: Boolean?, sex: Int?, audioPick: Boolean) {
        // 陪陪平台下仅在双方均为女性时继续显示
        if(isPeiPei()&&!(sex==Sex.Girl.sex&&UserUtils.getSex()==Sex.Girl.sex)){
            return
        }
        LogUtils.logError("PPLiveTitleView", "setDesData-->data?.pick_unit_price=$" + data?.pick_unit_price)
        if (isCaller == true || isInvited == true) {
            tev_coin_tip?.apply {
                text = "${(if(audioPick) data?.audio_price else data?.pick_unit_price)?:200}/分钟"
            }
        }
        // A positive free_times replaces the price text and removes its drawables; a null
        // free_times counts as zero.
        if ((data?.free_times ?: 0) > 0) {
            tev_coin_tip?.setCompoundDrawables(null, null, null, null)
            tev_coin_tip?.text = "本次通话前${data?.free_times}分钟免费"
        }
    }

    // Accept layout: shows city and level and hides the price and the invitation hint.
    private fun showPeiPeiAcceptUI() {
        llCityAndLevel.visibility = View.VISIBLE
        tev_coin_tip.visibility = View.GONE
        tvLinkHint.visibility = View.GONE
    }

    fun resetState() {
    }
}
