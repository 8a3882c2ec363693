/*
 * Stand-in for PanelSwitchHelper's PanelView: a frame that holds one input panel. It reads the XML
 * attributes panel_layout (layout inflated into it), panel_trigger (id of the view that toggles it)
 * and panel_toggle (whether a second tap on the trigger goes back to the keyboard).
 */
package com.effective.android.panel.view.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

open class PanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IPanelView {
    private var triggerId: Int = View.NO_ID
    private var layoutId: Int = 0
    private var toggle: Boolean = true

    init {
        if (attrs != null) {
            for (i in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(i).substringAfter(':')) {
                    "panel_trigger" -> triggerId = attrs.getAttributeResourceValue(i, View.NO_ID)
                    "panel_layout" -> layoutId = attrs.getAttributeResourceValue(i, 0)
                    "panel_toggle" -> toggle = attrs.getAttributeBooleanValue(i, true)
                }
            }
        }
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (layoutId != 0 && childCount == 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true)
        }
    }

    override val bindingTriggerViewId: Int
        get() = triggerId

    override fun isTriggerViewCanToggle(): Boolean = toggle
}
