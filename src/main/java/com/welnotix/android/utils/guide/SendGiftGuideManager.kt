/*
 * Runs a four-step gift-sending guide built on GuideBuilder, once per user. startGuide checks a
 * per-user preference and broadcasts ISSUE_GIFT_GUIDE_STEP so the screen can call the show
 * methods. Each show method builds a Guide, stores it in a shared field and records currentStep
 * when its no-argument callback fires. Steps three and four post a 5-second delayed call on the
 * main-thread handler, and finishGuide or clearAllGuides cancel every pending post before
 * resetting state. Only finishGuide writes the preference that stops the guide from starting
 * again.
 */
package com.welnotix.android.utils.guide

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.binioter.guideview.Guide
import com.binioter.guideview.GuideBuilder
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils

/**
 * 送礼引导管理器：四段送礼引导
 */
object SendGiftGuideManager {
    /**
     * Moves the target up by 8 auto-sized pixels; the init block makes it bounce for one second
     * each way, repeating Int.MAX_VALUE times so it runs until cleared.
     */
    var translateAnimation = TranslateAnimation(0f, 0f, 0f, -DisplayUtils.toAutoSizePixels(8).toFloat())
    var guideShowing = false//是否展示引导
    var oneStepGuide: Guide? = null
    var twoStepGuide: Guide? = null
    var threeStepGuide: Guide? = null
    var fourStepGuide: Guide? = null
    var handler: Handler? = null
    /**
     * Read by OneGiftGuideComponent as the id of the gift to look up; nothing here uses it as a
     * delay.
     */
    val guideDelay = 921L
    var guideKey: String = ""
    /**
     * Is 0 when no step is up; each show method's no-argument callback sets 1 to 4, and
     * finishGuide and clearAllGuides reset it to 0.
     */
    var currentStep = 0
    var guideEnabled = false

    init {
        translateAnimation?.duration = 1000
        translateAnimation?.repeatMode = Animation.REVERSE
        translateAnimation?.repeatCount = Int.MAX_VALUE
        // Bound to the main looper so the delayed resume calls run on the UI thread.
        handler = Handler(Looper.getMainLooper())
    }

    fun startGuide(isEnabled: Boolean = false) {
        guideEnabled = isEnabled
        // One key per user id, so for user 1001 the key is HAS_SEND_GIFT_GUILD1001 and each
        // account sees the guide once.
        guideKey = "HAS_SEND_GIFT_GUILD" + UserUtils.getUserId()
        // When the flag is already true nothing happens and guideShowing keeps its old value.
        if (!Preferences.getBoolean(guideKey, false)) {// 当前没有开始引导,则开始强制引导
            guideShowing = true
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_GUIDE_STEP, 1)
        }
    }


    /**
     * 展示第一段引导
     */
    fun showOneStepGuide(targetView: View, activity: Activity) {
        val guideBuilder = GuideBuilder()
        guideBuilder.a(targetView)
                .a(150)
                .a(false)
                .d(false)
                .c(20)
                .a(180)
        val component = OneGiftGuideComponent()
        guideBuilder.a(object : GuideBuilder.OnVisibilityChangedListener {
            override fun a() {
                currentStep = 1
                component.startGuideAnimation(translateAnimation)
            }

            override fun a(result: Boolean?) {
                component.stopGuideAnimation()
            }
        })
        guideBuilder.a(component)
        // Stored so OneGiftGuideComponent's click handler can reach this guide.
        oneStepGuide = guideBuilder.a()
        oneStepGuide?.a(activity)
    }

    /**
     * 展示第二段引导：介绍打开背包入口
     *
     * @param targetView 引导目标view
     */
    fun showTwoStepGuide(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener) {
        val guideBuilder = GuideBuilder()
        guideBuilder.a(targetView)
                .a(150)
                .a(false)
                .d(false)
                .c(20)
                .h(20)
                .a(180)
        val component = TwoGiftGuideComponent()
        // Both callbacks forward to the caller's listener; only the no-argument one records step 2
        // first.
        guideBuilder.a(object : GuideBuilder.OnVisibilityChangedListener {
            override fun a() {
                currentStep = 2
                listener.a()
            }

            override fun a(result: Boolean?) {
                listener.a(result)
            }
        })
        guideBuilder.a(component)
        twoStepGuide = guideBuilder.a()
        twoStepGuide?.a(activity, overlayout)
    }

    /**
     * 展示第三段引导
     */
    fun showThreeStepGuide(targetView: View, activity: Activity, overlayout: ViewGroup, listener: GuideBuilder.OnVisibilityChangedListener) {
        val guideBuilder = GuideBuilder()
        guideBuilder.a(targetView)
                .a(150)
                .a(true)
                .c(40)
                .d(true)
                .a(180)
        val component = ThreeGiftGuideComponent()
        guideBuilder.a(object : GuideBuilder.OnVisibilityChangedListener {
            override fun a(result: Boolean?) {
                // The !! throws if the callback delivers a null Boolean.
                onStepFinished(result!!)
            }

            internal fun onStepFinished(result: Boolean) {
                // Only a true result marks the guide finished; false just records the other event,
                // and the caller's listener hears the result either way.
                if (result) {
                    finishGuide(result)
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc125b001")
                } else {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc125b003")
                }
                listener.a(result)
            }


            override fun a() {
                currentStep = 3
                listener.a()
                // After 5000 ms, whatever guide is stored in threeStepGuide at that moment gets
                // a(true); finishGuide and clearAllGuides remove this post if they run first.
                handler?.postDelayed({ resumeThreeStepGuide() }, 5000)
            }

            internal fun resumeThreeStepGuide() {
                if (threeStepGuide != null) {
                    threeStepGuide?.a(true)
                }
            }
        })
        guideBuilder.a(component)
        threeStepGuide = guideBuilder.a()
        threeStepGuide?.a(activity, overlayout)
    }

    /**
     * 展示第四段引导
     */
    fun showFourStepGuide(targetView: View, activity: Activity, overlayout: ViewGroup) {
        val guideBuilder = GuideBuilder()
        guideBuilder.a(targetView)
                .a(150)
                .a(true)
                .c(30)
                .d(true)
                .a(180)
        val component = FourGiftGuideComponent()
        guideBuilder.a(object : GuideBuilder.OnVisibilityChangedListener {
            override fun a(result: Boolean?) {
                onStepFinished(result!!)
            }

            internal fun onStepFinished(result: Boolean) {
                // Unlike step three, the guide is marked finished whatever the result, so the
                // preference is written on both paths; this step also has no caller listener to
                // notify.
                finishGuide(result)
                if (result) {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc125b002")
                } else {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc125b004")
                }
            }


            override fun a() {
                currentStep = 4
                handler?.postDelayed({ resumeFourStepGuide() }, 5000)
            }

            internal fun resumeFourStepGuide() {
                if (fourStepGuide != null) {
                    fourStepGuide?.a(true)
                }
            }
        })
        guideBuilder.a(component)
        fourStepGuide = guideBuilder.a()
        fourStepGuide?.a(activity, overlayout)
    }

    /**
     * 结束引导
     */
    fun finishGuide(result: Boolean) {
        handler?.removeCallbacksAndMessages(null)
        guideShowing = false
        currentStep = 0
        // Sets the per-user flag to true, so later startGuide calls skip the guide; the stored
        // Guide fields are left as they were.
        Preferences.edit().putBoolean(guideKey, true).commit()
    }

    /**
     * 清除页面未取消的引导
     */
    fun clearAllGuides() {
        // Unlike finishGuide this never writes the preference, so the guide can start again on the
        // next startGuide call; each stored guide gets a(false) and is then dropped.
        handler?.removeCallbacksAndMessages(null)
        guideShowing = false
        currentStep = 0
        oneStepGuide?.a(false)
        oneStepGuide = null
        twoStepGuide?.a(false)
        twoStepGuide = null
        threeStepGuide?.a(false)
        threeStepGuide = null
        fourStepGuide?.a(false)
        fourStepGuide = null

    }

}
