/*
 * Centered variant of the run-way banner holder. It places the shared root view in the middle of a
 * FrameLayout, slides it in from the right, and later slides it off to the left before removing
 * it. Both animations run for 600 ms on translationX and call the given lambda when they finish.
 * PPRunWayView uses that lambda to chain the hold delay and then the next message.
 */
package com.elvedor.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnotix.android.framework.utils.DisplayUtils

class PPRunWayCenterViewHolder(
    context: Context,
    showStyle: Int
) : PPRunWayViewHolder(context, showStyle) {

    override fun attachTo(layout: FrameLayout) {
        // Removing the root view from any earlier parent first lets it be re-added each cycle
        // without the addView error for views that already have a parent.
        if(rootView.parent != null){
            rootView.run {
                (parent as ViewGroup).removeView(this)
            }
        }
        val params = FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(266), DisplayUtils.toAutoSizePixels(40)).apply {
            gravity = Gravity.CENTER
        }
        layout.addView(rootView, params)
    }

    override fun showAnim(endListener: () -> Unit) {
        val screenWidth = DisplayUtils.getScreenWidth().toFloat()
        ObjectAnimator.ofFloat(rootView, "translationX", screenWidth, 0f).apply {
            duration = 600
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    endListener.invoke()
                }
            })
            start()
        }
    }

    override fun setOnExitCallback(endListener: () -> Unit) {
        // This distance carries the right edge of the centered view to the layout's left edge. The
        // view's left edge sits at (screen - 266)/2, so with a 1080 px screen and a width of 266
        // px: 407 + 266 = 673.
        val screenWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(266)) * 0.5f + DisplayUtils.toAutoSizePixels(266)
        ObjectAnimator.ofFloat(rootView, "translationX", 0f, -screenWidth).apply {
            duration = 600
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The root view leaves its parent before the callback runs, so the next show
                    // cycle starts from a detached view.
                    if(rootView.parent != null){
                        rootView.run {
                            (parent as ViewGroup).removeView(this)
                        }
                    }
                    endListener.invoke()
                }
            })
            start()
        }
    }

}
