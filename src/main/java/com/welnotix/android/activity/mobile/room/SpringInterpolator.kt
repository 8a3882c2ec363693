/*
 * Spring-like easing for the gift track: overshoots and settles at 1; a smaller factor gives faster
 * oscillation.
 */
package com.welnotix.android.activity.mobile.room

import android.view.animation.Interpolator
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

class SpringInterpolator(private val factor: Float) : Interpolator {
    override fun getInterpolation(input: Float): Float =
        (2.0.pow(-10.0 * input) * sin((input - factor / 4) * (2 * PI) / factor) + 1).toFloat()
}
