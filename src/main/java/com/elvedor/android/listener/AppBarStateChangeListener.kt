/*
 * AppBarLayout offset listener that reports only changes between the expanded, collapsed and
 * in-between states.
 */
package com.elvedor.android.listener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Starts as IDLE, so a first offset in between reports nothing, while a first offset of 0 or a
     * full collapse reports at once.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Collapsed once the offset's size reaches the bar's total scroll range: with range
            // 300, offset -300 gives COLLAPSED and -150 gives IDLE. With a null bar only offset 0
            // can be told apart.
            appBarLayout != null && abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State)
}
