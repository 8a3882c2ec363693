/*
 * Moves a banner that shows either the current program or the program-list label out to the right,
 * then slides it back in with an overshoot. setProgram and showProgramList start the 200 ms
 * outward slide, then post runnables. The one at 210 ms swaps the text while the banner is hidden,
 * and the one at 300 ms makes it visible again and runs the one-second slide-in. Pending runnables
 * are removed before they are posted again, so calls in quick succession restart the sequence
 * instead of stacking.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.RelativeLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.AnimationUtils
import kotlinx.android.synthetic.main.layout_program_anim_view.view.*

class ProgramAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var programs: String? = null
    // Runs just after the 200 ms slide-out ends, so the text changes while this view is gone;
    // tvCurrentProgram stays invisible until leftAnimRunable shows it.
    var setTextRunable = Runnable {
        tvCurrentProgram.setText("正在进行：$programs")
        visibility = View.GONE
        lay_program.visibility = View.VISIBLE
        tvCurrentProgram.visibility = View.INVISIBLE
    }
    var leftAnimRunable = Runnable {
        visibility = View.VISIBLE
        tvCurrentProgram.visibility = View.VISIBLE
        slideIn(true)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_program_anim_view, this, true)
    }

    val interpolator = AnticipateOvershootInterpolator()

    fun setProgram(programName: String, isNoAnim: Boolean = false) {
        programs = programName
        // When isNoAnim is set, only the outward slide is skipped; the text swap and the slide-in
        // still run.
        if (!isNoAnim) {
            fadeIn()
        }
        removeCallbacks(setTextRunable)
        removeCallbacks(leftAnimRunable)
        postDelayed(setTextRunable, 210)
        postDelayed(leftAnimRunable, 300)
    }

    fun showProgramList() {
        // The text is set right away and setTextRunable is not reposted; one that is already
        // pending is removed so it cannot replace this label.
        tvCurrentProgram.setText("节目单")
        fadeIn()
        removeCallbacks(setTextRunable)
        removeCallbacks(leftAnimRunable)
        postDelayed(leftAnimRunable, 300)
    }

    private fun slideIn(isFront: Boolean = false) {
        // Starts one view width to the right and slides back to its place over 1000 ms; the
        // overshoot interpolator is added only when isFront is true.
        val animation = AnimationUtils.createTranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            1000, true
        )
        if (isFront) {
            animation.interpolator = interpolator
        }
        startAnimation(animation)
    }

    private fun fadeIn() {
        // Moves the view from its place to one view width to the right over 200 ms.
        var animation = AnimationUtils.createTranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            200, true
        )
        startAnimation(animation)
    }
}
