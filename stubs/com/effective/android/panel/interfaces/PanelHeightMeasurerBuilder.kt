/* Stand-in for PanelSwitchHelper's panel height measurer builder, under the one-letter names callers use: a default panel height (px), b the trigger view id it applies to, c whether to follow the keyboard height. */
package com.effective.android.panel.interfaces

class PanelHeightMeasurerBuilder {
    internal var height: (() -> Int)? = null
    internal var triggerId: (() -> Int)? = null
    internal var syncKeyboard: (() -> Boolean)? = null

    /** Default panel height in px. */
    fun a(height: () -> Int) {
        this.height = height
    }

    /** Trigger view id of the panel the height applies to. */
    fun b(triggerId: () -> Int) {
        this.triggerId = triggerId
    }

    /** Whether the panel height follows the keyboard height. */
    fun c(sync: () -> Boolean) {
        this.syncKeyboard = sync
    }
}
