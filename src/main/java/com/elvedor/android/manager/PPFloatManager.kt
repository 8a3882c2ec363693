/*
 * Shows and removes the app's draggable floating windows through EasyFloat, each kept apart by its
 * own tag constant. Every show method first dismisses the window with the same tag and then builds
 * a new one, so at most one window per tag exists at a time. The matching dismiss and isShowing
 * methods find the window by that same tag. The general window is shown while the app is in the
 * foreground, while the guide, charm and fate-match windows live only in the activity they were
 * shown from. All of them snap to a screen side after being dragged.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.activity.user.account.VeriyPhoneActivity
import com.valmenix.yuanquan.R
import com.valmenix.yuanquan.wxapi.WXEntryActivity
import com.elvedor.android.activity.SelectSexActivity

/**
 *    desc   : 悬浮窗
 */
object PPFloatManager {
    /**
     * Tags are the only handle used to find, check or dismiss a window, so giving two windows the
     * same tag would make one show call remove the other.
     */
    const val OVERALL_TAG = "OVERALL"
    const val CHARM_FLOAT_TAG = "CHARM_FLOAT"
    const val NEW_GUIDE_FLOAT_TAG = "NEW_GUIDE_FLOAT"
    const val FATE_MATCH_TAG = "FATE_MATCH"//缘分匹配悬浮球

    /**
     * Places the window at the left edge halfway down the screen, e.g. a 1920-pixel-tall screen
     * gives x = 0, y = 960. The optional callback is only invoked, always with true, once
     * EasyFloat reports the window created, so a failed creation never calls it.
     */
    fun showFloat(context: Context, function: ((Boolean) -> Unit)? = null) {
        dismissFloat()
        val yOffset = DisplayUtils.getScreenHeight() / 2
        // The filter hides the window while any of the listed login, sex-selection, verification
        // or entry activities is showing.
        EasyFloat.with(context)
                .setLayout(R.layout.pp_take_orders_float)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setFilter(
                        EntryLoginActivity::class.java,
                        SelectSexActivity::class.java,
                        ThridLoginActivity::class.java,
                        VeriyPhoneActivity::class.java,
                        SmsCodeActivity::class.java,
                        WXEntryActivity::class.java,
                        EntryActivity::class.java //进入EntryActivity悬浮窗隐藏
                )
                .setLocation(0, yOffset)
                .registerCallback {
                    createResult { isCreated, _, _ ->
                        if (isCreated)
                            function?.invoke(true)
                    }
                }
                .setTag(OVERALL_TAG)
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setDragEnable(true)
                .show()
    }

    fun isOverallShowing(): Boolean {
        return EasyFloat.isShow(OVERALL_TAG)
    }

    fun dismissFloat() {
        EasyFloat.dismiss(OVERALL_TAG, true)

    }

    /**
     * Needs an Activity because the window is shown only in the current activity, and clicking the
     * image hands that same activity to the guide manager.
     */
    fun showNewPPGuideFloat(context: Activity) {
        dismissNewPPGuideFloat()
        EasyFloat.with(context)
                .setLayout(R.layout.pp_guide_float)
                .setGravity(Gravity.CENTER or Gravity.RIGHT)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .registerCallback {
                    // The image is set only after creation, and the view may be null, so each step
                    // uses safe calls and does nothing if the view or image is missing.
                    createResult { _, _, view ->
                        val ivGuideFloat: ImageView? = view?.findViewById(com.valmenix.yuanquan.R.id.iv_guide_float)
                        ivGuideFloat?.setImageResource(com.valmenix.yuanquan.R.drawable.pp_icon_new_pp_guide)
                        ivGuideFloat?.setOnClickListener {
                            NewPPGuideManager.sharedInstance.clickNewPPGuideFloat(context)
                        }

                    }
                }
                .setTag(NEW_GUIDE_FLOAT_TAG)
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setDragEnable(true)
                .show()
    }

    fun dismissNewPPGuideFloat() {
        EasyFloat.dismiss(NEW_GUIDE_FLOAT_TAG, true)

    }

    //魅力值悬浮
    fun showCharmFloat(context: Context) {
        dismissCharmFloat()
        // Reuses the guide layout with its own tag and image, so it can exist alongside the
        // new-user guide window. Both start at the same right-centre position.
        EasyFloat.with(context)
                .setLayout(R.layout.pp_guide_float)
                .setGravity(Gravity.CENTER or Gravity.RIGHT)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .registerCallback {
                    createResult { _, _, view ->
                        val ivGuideFloat: ImageView? = view?.findViewById(com.valmenix.yuanquan.R.id.iv_guide_float)
                        ivGuideFloat?.setImageResource(R.drawable.pp_ic_friend_guide)
                        ivGuideFloat?.setOnClickListener {
                            // Records a tracking event before opening the guide page.
                            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b026")
                            PPUIManager.openGuide(context)
                        }

                    }
                }
                .setTag(CHARM_FLOAT_TAG)
                .setSidePattern(SidePattern.RESULT_SIDE)
                .setDragEnable(true)
                .show()
    }

    fun isCharmFloatShowing(): Boolean {
        return EasyFloat.isShow(CHARM_FLOAT_TAG)
    }

    fun dismissCharmFloat() {
        EasyFloat.dismiss(CHARM_FLOAT_TAG, true)
    }


    /**
     * Callers get the created root view through v to bind their own content and clicks, and v is
     * skipped when no view is delivered. Starts at the left-centre edge, opposite the two
     * right-side windows.
     */
    fun showFateMatch(context: Context, v: (View) -> Unit) {
        dismissFateMatch()
        EasyFloat.with(context)
            .setLayout(R.layout.pp_fate_match_float)
            .setGravity(Gravity.CENTER or Gravity.LEFT)
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .registerCallback {
                createResult { _, _, view ->
                    view?.let(v)
                }
            }
            .setTag(FATE_MATCH_TAG)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setDragEnable(true)
            .show()
    }

    fun dismissFateMatch() {
        EasyFloat.dismiss(FATE_MATCH_TAG, true)
    }
}
