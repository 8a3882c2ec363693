/*
 * Animates a floating activity-entry banner as a home list scrolls, and opens the activity's page
 * when the banner is tapped. As a singleton scroll listener, it slides the banner right and dims
 * it while the user drags, then restores it once scrolling goes idle. Clicks launch BannerActivity
 * with the URL from currActData.
 */
package com.welnotix.android.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.result.QueryConfigureResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 首页活动入口辅助类，控制活动入口的肖导逻辑
 */
//活动入口相关
@NBSInstrumented
object HomeActEntryHelper : RecyclerView.OnScrollListener(), View.OnClickListener{
    /**
     * Supplies the click URL; when it is null, an empty URL is passed instead.
     */
    var currActData: QueryConfigureResult.ActData? = null
    private var expanded = true
    var bannerView: ImageView? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The settling state is ignored, so after a fling the banner stays collapsed until the
        // list comes to rest.
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING//1，dragging(手指拖拽时)
            -> collapseBanner()
            RecyclerView.SCROLL_STATE_IDLE//0
            -> expandBanner()
        }
    }

    /**
     * 展开动画
     */
    private fun expandBanner() {
        expanded = true
        // Slides from 51 auto-sized pixels back to 0 while alpha rises from 0.6 to 1, both running
        // together over 50 ms.
        val rightAnim = ObjectAnimator.ofFloat(bannerView, "translationX", DisplayUtils.toAutoSizePixelsFloat(51f), 0f)
        rightAnim.duration = 50
        rightAnim.interpolator = LinearInterpolator()
        val alphaShowAnim = ObjectAnimator.ofFloat(bannerView, "alpha", 0.6f, 1f)
        alphaShowAnim.duration = 50
        alphaShowAnim.interpolator = LinearInterpolator()
        val set = AnimatorSet()
        set.playTogether(rightAnim, alphaShowAnim)
        set.start()
    }

    /**
     * 收缩动画
     */
    private fun collapseBanner() {
        expanded = false
        // Collapse starts from 15 rather than 0 and ends at the same 51 offset and 0.6 alpha that
        // expandBanner starts from.
        val leftAnim = ObjectAnimator.ofFloat(bannerView,
                "translationX", DisplayUtils.toAutoSizePixelsFloat(15f), DisplayUtils.toAutoSizePixelsFloat(51f))
        leftAnim.duration = 50
        leftAnim.interpolator = LinearInterpolator()
        val alphaHideAnim = ObjectAnimator.ofFloat(bannerView, "alpha", 1.0f, 0.6f)
        alphaHideAnim.duration = 50
        alphaHideAnim.interpolator = LinearInterpolator()
        val set = AnimatorSet()
        set.playTogether(leftAnim, alphaHideAnim)
        set.start()
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        v?.apply {
            val intent = Intent(context, BannerActivity::class.java)
            // The page opens without an action bar.
            intent.putExtra("show_action_bar", false)
            intent.putExtra("click_url", currActData?.url ?: "")
            context.startActivity(intent)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
