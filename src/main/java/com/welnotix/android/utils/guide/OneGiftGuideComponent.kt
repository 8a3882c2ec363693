/*
 * Supplies the layout for the first gift-guide step and handles taps on its ivGift image. A tap
 * hands SendGiftGuideManager's oneStepGuide a false argument, then asks the app to open the gift
 * dialog, passing the matching gift when one is found locally. Animation start and stop act on
 * ivGuide inside the inflated view.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView

import com.binioter.guideview.Component
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.utils.GiftUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class OneGiftGuideComponent : Component {
    companion object {
        /**
         * Wrapped in NBS enter and exit calls and followed by a Sensors click event, so these run
         * on every tap whichever branch is taken.
         */
        private fun onGiftClicked(view: View) {
            NBSActionInstrumentation.onClickEventEnter(view)
            SendGiftGuideManager.oneStepGuide?.a(false)
            // The lookup id is SendGiftGuideManager.guideDelay, which is 921.
            val isLocalOne = GiftUtils.getGiftById(SendGiftGuideManager.guideDelay)
            // With no gift for that id the dialog opens with no payload; otherwise the gift is
            // tagged with the 背包 tab name and sent along with the notification.
            when (isLocalOne) {
                null -> {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                }
                else -> {
                    isLocalOne.tabName = "背包"
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, isLocalOne)
                }
            }

            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    var guideView: View? = null
    override fun a(inflater: LayoutInflater): View {
        guideView = inflater.inflate(R.layout.guide_gift_one_step, null)
        guideView?.findViewById<ImageView>(R.id.ivGift)?.setOnClickListener { onGiftClicked(it) }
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
