/*
 * Shows the bottom bar of a love-house screen: four clickable tiles, where the sign-in tile's
 * label and background follow the state in the data passed to setData. The view is the click
 * listener for all four tiles. onClick reads the stored info to decide what to report through the
 * callback set by setInviteCallback. setData must run before clicks count, since clicks are
 * ignored while no info is stored.
 */
package com.elvedor.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult.PPLoveHouseInfo

class PrivateLoveHouseBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    View.OnClickListener {
    private val rootView: View
    private val signInText: TextView
    private val loveShopView: FrameLayout
    private val signInView: FrameLayout
    private val coupleTaskView: FrameLayout
    private val wishListView: FrameLayout
    /**
     * Holds the last info passed to setData. It is null until then, and onClick reads its state.
     */
    private var loveHouseInfo: PPLoveHouseInfo? = null
    /**
     * Receives either 0 or the view id of the clicked tile.
     */
    private var inviteCallback: Function1<Int, Unit>? = null
    var visibilityForce: Boolean = false

    init {
        // Attaches the layout to this view, so the lookups below find its children.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_private_love_house_bottom_item, this, true)
        signInText = rootView.findViewById(R.id.text_sign_in)
        wishListView = rootView.findViewById(R.id.fl_wish_list)
        coupleTaskView = rootView.findViewById(R.id.fl_couple_task)
        signInView = rootView.findViewById(R.id.fl_sign_in)
        loveShopView = rootView.findViewById(R.id.fl_love_shop)

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        wishListView.setOnClickListener(this)
        coupleTaskView.setOnClickListener(this)
        signInView.setOnClickListener(this)
        loveShopView.setOnClickListener(this)
    }

    fun setData(info: PPLoveHouseInfo) {
        loveHouseInfo = info
        // States 0 and 3 use the plain item background, and states 1 and 2 recolour it with a
        // fixed color. Any other state leaves the label and background as they were.
        when {
            info.state == 0 -> {
                signInText.setText("情侣打卡")
                signInText.background = ContextCompat.getDrawable(context, R.drawable.bg_love_house_item)
            }
            info.state == 1 -> {
                signInText.setText("领5200")
                var drawable =
                    ContextCompat.getDrawable(context, R.drawable.bg_love_house_item)?.mutate()
                // The color is applied only when the drawable is a GradientDrawable; otherwise the
                // drawable is set unchanged.
                if (drawable != null && drawable is GradientDrawable) {
                    drawable.color =
                        ColorStateList.valueOf(Color.parseColor("#FF1414"))
                }
                signInText.background = drawable
            }
            info.state == 2 -> {
                signInText.setText("今日未打卡")
                var drawable =
                    ContextCompat.getDrawable(context, R.drawable.bg_love_house_item)?.mutate()
                if (drawable != null && drawable is GradientDrawable) {
                    drawable.color =
                        ColorStateList.valueOf(Color.parseColor("#FF1414"))
                }
                signInText.background = drawable
            }
            info.state == 3 -> {
                signInText.setText("情侣打卡")
                signInText.background = ContextCompat.getDrawable(context, R.drawable.bg_love_house_item)
            }
        }
    }

    fun setInviteCallback(callback: Function1<Int, Unit>) {
        inviteCallback = callback
    }


    override fun onClick(v: View?) {
        if (v == null || loveHouseInfo == null) return
        // In state 0 every tile reports 0, so the caller cannot tell the tiles apart. In other
        // states it gets the tile id; for example, a tap on the sign-in tile passes
        // R.id.fl_sign_in.
        if (loveHouseInfo!!.state == 0) {
            inviteCallback?.invoke(0)
        } else {
            inviteCallback?.invoke(v.id)
        }

    }
}
