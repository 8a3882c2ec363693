/*
 * Supplies the layout for the fourth gift-guide step and lets a caller start or stop a looping
 * translate animation on its ivGuide4 image.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

class FourGiftGuideComponent : Component {
    var guideView: View? = null
    /**
     * Keeps the inflated view so the animation methods can find ivGuide4; it is inflated with no
     * parent.
     */
    override fun a(inflater: LayoutInflater): View {
        guideView = inflater.inflate(R.layout.guide_gift_four_step, null)
        return guideView!!
    }

    override fun a(): Int = 2

    override fun b(): Int = 48

    override fun c(): Int = 4

    override fun d(): Int = 0

    /**
     * 开始引导动画
     */
    fun startGuideAnimation(tranAnim: TranslateAnimation) {
        // The safe calls make this a no-op before the view has been inflated.
        guideView?.findViewById<ImageView>(R.id.ivGuide4)?.startAnimation(tranAnim)
    }

    /**
     * 结束引导动画
     */
    fun stopGuideAnimation() {
        guideView?.findViewById<ImageView>(R.id.ivGuide4)?.clearAnimation()
    }
}
