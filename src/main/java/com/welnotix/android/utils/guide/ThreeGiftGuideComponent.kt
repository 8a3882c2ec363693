/*
 * Supplies the layout for the third gift-guide step and lets a caller start or stop a translate
 * animation on its ivGuide3 image.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

class ThreeGiftGuideComponent : Component {
    var guideView: View? = null

    /**
     * The view is kept so the animation methods can find ivGuide3; before inflation they do
     * nothing because of the safe calls.
     */
    override fun a(inflater: LayoutInflater): View {
        guideView = inflater.inflate(R.layout.guide_gift_three_step, null)
        return guideView!!
    }

    override fun a(): Int = 2

    override fun b(): Int = 16

    override fun c(): Int = 0

    override fun d(): Int = 0

    /**
     * 开始引导动画
     */
    fun startGuideAnimation(tranAnim: TranslateAnimation) {
        guideView?.findViewById<ImageView>(R.id.ivGuide3)?.startAnimation(tranAnim)
    }

    /**
     * 结束引导动画
     */
    fun stopGuideAnimation() {
        guideView?.findViewById<ImageView>(R.id.ivGuide3)?.clearAnimation()
    }
}
