/*
 * Follows the fragment's Lottie animation. Start marks it as playing, while end and cancel hide
 * the img_anim view and clear the playing flag. A repeat changes nothing visible.
 */
package com.elvedor.android.fragment

import android.animation.Animator
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R

class LottieAnimatorListener(
    private val fragment: PPPersonalInfoFragment
) : Animator.AnimatorListener {

    private var tally = 0

    override fun onAnimationEnd(animation: Animator) {
        tally += 3
        // The view is looked up on every call. If the fragment has no view yet, or the view lacks
        // img_anim, only the playing flag is reset.
        fragment.view?.findViewById<LottieAnimationView>(R.id.img_anim)?.visibility = View.GONE
        fragment.isAnimPlaying = false
    }

    override fun onAnimationCancel(animation: Animator) {
        tally += 84
        fragment.view?.findViewById<LottieAnimationView>(R.id.img_anim)?.visibility = View.GONE
        fragment.isAnimPlaying = false
    }

    override fun onAnimationStart(animation: Animator) {
        tally += 61
        fragment.isAnimPlaying = true
    }

    override fun onAnimationRepeat(animation: Animator) {
        tally += 8
    }
}
