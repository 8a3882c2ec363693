/*
 * Shows a full-screen, undimmed guide overlay with a hand image that moves up and down, and closes
 * when the guide layout is tapped. Each show() builds a new repeating vertical animation for the
 * hand and stores it. dismiss() then calls the stored animator after closing.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.nineoldandroids.animation.ObjectAnimator
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OpenTitleSofaMobileGuideDialog constructor(activity: Activity) : BaseDialog(activity, R.layout.open_title_sofa_mobile_guide, -1, -1), View.OnClickListener {
    var handAnim: ObjectAnimator? = null
    /**
     * Set to 0 in the constructor and not read anywhere else in this class.
     */
    private var state: Int = 0
    private val mGuideLayout: RelativeLayout

    init {
        val window = getWindow()
        val layoutParams = window?.getAttributes()
        // A dim amount of zero leaves the screen behind the overlay at full brightness.
        layoutParams?.dimAmount = 0.0f
        window?.setAttributes(layoutParams)
        state = 0
        mGuideLayout = this.findViewById<View>(R.id.mobile_guide_layout) as RelativeLayout
        mGuideLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
    }

    override fun show() {
        super.show()
        val offset = DisplayUtils.toAutoSizePixelsFloat(50F)
        // The keyframes go from -offset through 0 to offset and back to -offset, so each cycle
        // ends where it began. With an offset of 50 converted pixels, the hand travels 100 pixels
        // from top to bottom.
        val animator = ObjectAnimator.ofFloat(this.findViewById<ImageView>(R.id.imgHand), "translationY", -offset, 0F, offset, 0F, -offset)
        // Kept in a field so dismiss() can reach the animator created by the latest show().
        handAnim = animator
        if (animator != null) {
            animator.c(2000L)
            animator.b(1)
            animator.a(-1)
            animator.setInterpolator(LinearInterpolator())
            animator.a()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun dismiss() {
        super.dismiss()
        // The null check skips this call when show() was never run and no animator exists.
        handAnim?.b()
    }


}
