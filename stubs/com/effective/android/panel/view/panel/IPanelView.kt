/* Stand-in for PanelSwitchHelper's IPanelView: a panel bound to the id of the view that toggles it. */
package com.effective.android.panel.view.panel

interface IPanelView {
    val bindingTriggerViewId: Int

    fun isTriggerViewCanToggle(): Boolean
}
