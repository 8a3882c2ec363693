/*
 * Supplies the layout for the second gift-guide step, wires a tap on its tvBag text to the
 * manager's stored twoStepGuide, and can start or stop a translate animation on its ivGuide image.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.binioter.guideview.Component
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class TwoGiftGuideComponent : Component {
    companion object {
        /**
         * Hands twoStepGuide a false argument, bracketed by NBS enter and exit calls, then logs a
         * Sensors click event for the tapped view.
         */
        private fun onBagClicked(view: View) {
            NBSActionInstrumentation.onClickEventEnter(view)
            SendGiftGuideManager.twoStepGuide?.a(false)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    var guideView: View? = null
    override fun a(inflater: LayoutInflater): View {
        guideView = inflater.inflate(R.layout.guide_gift_two_step, null)
        // The listener is attached at inflation time, so it exists only after a() has built and
        // returned the view.
        guideView?.findViewById<TextView>(R.id.tvBag)?.setOnClickListener { onBagClicked(it) }
        return guideView!!
    }

    override fun a(): Int = 2

    override fun b(): Int = 48

    override fun c(): Int = 4

    override fun d(): Int = 34

    /**
     * 开始引导动画
     */
    fun startGuideAnimation(tranAnim: TranslateAnimation) {
        guideView?.findViewById<ImageView>(R.id.ivGuide)?.startAnimation(tranAnim)
    }

    /**
     * 结束引导动画
     */
    fun stopGuideAnimation() {
        guideView?.findViewById<ImageView>(R.id.ivGuide)?.clearAnimation()
    }
}
