/*
 * Left-docked variant of the run-way banner holder. The root view sits at the vertical center of
 * the layout's left edge, slides in from one screen width to the right, and leaves by sliding
 * left. Each animation lasts 600 ms and calls the given lambda when done. The exit first removes
 * the view from its parent, so the next message can re-attach it.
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

class PPRunWayLeftViewHolder (
    context: Context,
    showStyle: Int
) : PPRunWayViewHolder(context, showStyle) {

    override fun attachTo(layout: FrameLayout) {
        // The view is detached from any previous parent before being added again, because addView
        // would fail on a view that still has a parent.
        if(rootView.parent != null){
            rootView.run {
                (parent as ViewGroup).removeView(this)
            }
        }
        val params = FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(266), DisplayUtils.toAutoSizePixels(40)).apply {
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        }
        layout.addView(rootView, params)
    }

    override fun showAnim(endListener: () -> Unit) {
        val screenWidth = DisplayUtils.getScreenWidth().toFloat()
        // Starting one full screen width to the right keeps the 266-wide view off screen at the
        // start.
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
        // 278 auto-sized pixels is 12 more than the 266 view width, so a view starting at the left
        // edge ends fully off screen with a 12-pixel margin.
        val distance = DisplayUtils.toAutoSizePixels(278).toFloat()
        ObjectAnimator.ofFloat(rootView, "translationX", 0f, -distance).apply {
            duration = 600
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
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
