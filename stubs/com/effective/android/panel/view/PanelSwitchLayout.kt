/* Stand-in for PanelSwitchHelper's PanelSwitchLayout: a vertical layout holding the content (with its input box) above the panels. */
package com.effective.android.panel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.effective.android.panel.view.panel.PanelView

open class PanelSwitchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** All panels inside this layout. */
    fun panels(): List<PanelView> {
        val out = ArrayList<PanelView>()
        collect(this, out)
        return out
    }

    private fun collect(group: ViewGroup, out: MutableList<PanelView>) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is PanelView) {
                out.add(child)
            } else if (child is ViewGroup) {
                collect(child, out)
            }
        }
    }

    /** The first input box outside the panels. */
    fun inputView(): EditText? = findEdit(this)

    private fun findEdit(group: ViewGroup): EditText? {
        for (i in 0 until group.childCount) {
            val child: View = group.getChildAt(i)
            if (child is PanelView) continue
            if (child is EditText) return child
            if (child is ViewGroup) findEdit(child)?.let { return it }
        }
        return null
    }
}
