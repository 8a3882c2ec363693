/*
 * Fills one member-entry banner from a PPSeMessage: avatar, text, an optional car icon, a nobility
 * badge chosen by effect_type and a VIP tag. The layout is inflated straight into this frame.
 * setData sets each optional icon to visible or gone on every call, so the view reflects only the
 * last message given.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPSeMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils

class FamilyUserEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val contentText: TextView
    private val nobilityIcon: ImageView
    private val avatarImage: ImageView
    private val carIcon: ImageView
    private val vipTagIcon: ImageView

    init {
        // attachToRoot is true, so the layout's children become children of this frame and the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_family_user_enter_pop, this, true)
        contentText = findViewById(R.id.text_default_user_enter)
        nobilityIcon = findViewById(R.id.ivNobilityIcon)
        avatarImage = findViewById(R.id.image_avatar)
        carIcon = findViewById(R.id.ivIconCar)
        vipTagIcon = findViewById(R.id.image_vip_tag)
    }

    fun setData(peMessage: PPSeMessage) {
        // A null text is shown as an empty string.
        val text = peMessage.text?:""
        ImageUtils.loadImage(avatarImage, peMessage.pic)
        val iconImg = peMessage.icon_img
        // Leave room for the car icon only when there is one
        if (iconImg.isNullOrEmpty()) {
            carIcon.visibility = View.GONE
            // The gap is 10 auto-size pixels here against 35 when the car icon shows.
            contentText.setPadding(0, 0, DisplayUtils.toAutoSizePixels(10), 0)
        } else {
            carIcon.visibility = View.VISIBLE
            ImageUtils.loadImage(carIcon, peMessage.icon_img)
            contentText.setPadding(0, 0, DisplayUtils.toAutoSizePixels(35), 0)
        }
        contentText.text = text
        // Only the exact strings LEVEL_1 to LEVEL_3 show a badge; any other value, null included,
        // hides it.
        when (peMessage.effect_type) {
            "LEVEL_1" -> {
                nobilityIcon.visibility = View.VISIBLE
                nobilityIcon.setImageResource(R.drawable.pp_icon_nobility1)
            }
            "LEVEL_2" -> {
                nobilityIcon.visibility = View.VISIBLE
                nobilityIcon.setImageResource(R.drawable.pp_icon_nobility2)
            }
            "LEVEL_3" -> {
                nobilityIcon.visibility = View.VISIBLE
                nobilityIcon.setImageResource(R.drawable.pp_icon_nobility3)
            }
            else -> nobilityIcon.visibility = View.GONE
        }
        // The VIP tag depends on isVip alone, independent of the nobility badge.
        if (peMessage.isVip) {
            vipTagIcon.visibility = View.VISIBLE
            vipTagIcon.setImageResource(R.drawable.pp_icon_vip)
        } else {
            vipTagIcon.visibility = View.GONE
        }
    }

}
