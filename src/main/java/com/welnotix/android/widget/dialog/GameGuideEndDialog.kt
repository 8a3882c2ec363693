/*
 * Shows a full-screen game guide that steps the user through several guide images and then lets
 * them finish or close it. Each show() resets the sequence to the third guide layer, placed below
 * marginTopHeight. Tapping that layer reveals the first image, and tapping the first image swaps
 * in the second image and the play area. Finishing with tvBut stores a per-user flag, and both
 * finishing and closing notify endDismissListener before dismissing.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.game_guide_end_dialog.*

@NBSInstrumented
class GameGuideEndDialog(context: Context) : BaseDialog(context, R.layout.game_guide_end_dialog, -1, -1, Gravity.CENTER), View.OnClickListener {
    // Optional; when it is null, finishing or closing only dismisses the dialog.
    var endDismissListener: onEndDismissListener? = null

    /**
     * false是普通的点击具体按钮消失弹框，true是点击关闭按钮
     */
    interface onEndDismissListener {
        fun onDismissType(isNormal: Boolean)
    }

    init {
        ivClose.setOnClickListener(this)
        tvBut.setOnClickListener(this)
        ivGuide.setOnClickListener(this)
        ivGuide2.setOnClickListener(this)
        layoutGuide3.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        if (v == tvBut) {
            //游戏引导
            Preferences.edit().putBoolean("GAME_GUIDE_PAGE" + UserUtils.getUserId(), true).commit()
            if (endDismissListener != null)
                endDismissListener!!.onDismissType(false)
            dismiss()
        } else if (v == ivClose) {
            if (endDismissListener != null) {
                endDismissListener!!.onDismissType(true)
            }
            dismiss()
        } else if (v == ivGuide) {
            ivGuide.visibility = View.GONE
            ivGuide2.visibility = View.VISIBLE
            layoutPlay.visibility = View.VISIBLE
            ivGuide2.setImageResource(R.drawable.game_guide_bg2)

        } else if (v == layoutGuide3) {
            ivGuide.visibility = View.VISIBLE
            layoutGuide3.visibility = View.GONE
        }
    }

    // The views are reset on every show, so a reopened dialog starts from the third guide layer
    // wherever the previous run stopped.
    override fun show() {
        super.show()
        val params = ivGuide3.layoutParams as LinearLayout.LayoutParams
        // Example: with marginTopHeight 200, the top margin becomes 200 plus 26 converted by
        // DisplayUtils.toAutoSizePixels.
        params.topMargin = marginTopHeight + DisplayUtils.toAutoSizePixels(26)
        ivGuide3.layoutParams = params
        layoutPlay.visibility = View.GONE
        ivGuide2.visibility = View.GONE
        ivGuide.visibility = View.GONE
        layoutGuide3.visibility = View.VISIBLE
        ivGuide.setImageResource(R.drawable.game_guide_bg1)
    }

    // Read only in show(), so it must be set before show() to take effect; at the default of 0 the
    // image sits just the converted 26 below the top.
    var marginTopHeight = 0
}
