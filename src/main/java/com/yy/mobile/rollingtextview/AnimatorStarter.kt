/*
 * Wraps a ValueAnimator in a Runnable so that starting it can be handed to whatever later executes
 * the Runnable.
 */
package com.yy.mobile.rollingtextview

import android.animation.ValueAnimator

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect

/**
 * Starts the given animator when run.
 */
@NBSInstrumented
private class AnimatorStarter(
    private val animator: ValueAnimator
) : Runnable {
    @JvmField
    var runnableInspect: NBSRunnableInspect? = NBSRunnableInspect()

    override fun run() {
        // The pre- and post-run hooks bracket only animator.start(), and are skipped once
        // runnableInspect is set to null.
        runnableInspect?.preRunMethod()
        animator.start()
        runnableInspect?.sufRunMethod()
    }
}
