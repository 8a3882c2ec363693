/*
 * Stand-in for PanelSwitchHelper (switches between the soft keyboard and input panels), under the
 * names callers use. Builder: c(log), d/addEditTextFocusChangeListener, b/addPanelChangeListener,
 * f (panel height measurer), a/build. Helper: a() closes an open panel or the keyboard and answers
 * whether one was open (back key, touch outside); g() closes everything. The helper finds the
 * PanelSwitchLayout under the fragment's view (or the activity's window), makes each panel's
 * trigger view toggle that panel, and tells the listeners about keyboard, panel and focus changes.
 */
package com.effective.android.panel

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder
import com.effective.android.panel.view.PanelSwitchLayout
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(
    private val rootProvider: () -> View?,
    private val focusListeners: List<OnEditFocusChangeListenerBuilder>,
    private val panelListeners: List<OnPanelChangeListenerBuilder>,
    private val measurers: List<PanelHeightMeasurerBuilder>
) {
    private var layout: PanelSwitchLayout? = null
    private var current: PanelView? = null

    class OnEditFocusChangeListenerBuilder {
        internal var onFocusChange: ((View?, Boolean) -> Unit)? = null

        /** Focus change of the input box. */
        fun a(onFocusChange: (view: View?, hasFocus: Boolean) -> Unit) {
            this.onFocusChange = onFocusChange
        }
    }

    class OnPanelChangeListenerBuilder {
        internal var onKeyboard: (() -> Unit)? = null
        internal var onPanel: ((IPanelView?) -> Unit)? = null

        /** The keyboard came up. */
        fun a(onKeyboard: () -> Unit) {
            this.onKeyboard = onKeyboard
        }

        /**
         * A panel came up. Declared as a member extension so that a bare `a { }` picks the
         * keyboard callback above, as the callers mean it.
         */
        fun OnPanelChangeListenerBuilder.a(onPanel: (panel: IPanelView?) -> Unit) {
            this.onPanel = onPanel
        }
    }

    class Builder private constructor(private val rootProvider: () -> View?) {
        private val focusListeners = ArrayList<OnEditFocusChangeListenerBuilder>()
        private val panelListeners = ArrayList<OnPanelChangeListenerBuilder>()
        private val measurers = ArrayList<PanelHeightMeasurerBuilder>()
        private var logTrack = false

        constructor(fragment: Fragment) : this({ fragment.view ?: fragment.activity?.window?.decorView })
        constructor(activity: Activity) : this({ activity.window?.decorView })

        /** Log tracking on or off. */
        fun c(logTrack: Boolean): Builder = apply { this.logTrack = logTrack }

        fun addEditTextFocusChangeListener(builder: OnEditFocusChangeListenerBuilder.() -> Unit): Builder =
            apply { focusListeners.add(OnEditFocusChangeListenerBuilder().apply(builder)) }

        /** Same as addEditTextFocusChangeListener. */
        fun d(builder: OnEditFocusChangeListenerBuilder.() -> Unit): Builder = addEditTextFocusChangeListener(builder)

        fun addPanelChangeListener(builder: OnPanelChangeListenerBuilder.() -> Unit): Builder =
            apply { panelListeners.add(OnPanelChangeListenerBuilder().apply(builder)) }

        /** Same as addPanelChangeListener. */
        fun b(builder: OnPanelChangeListenerBuilder.() -> Unit): Builder = addPanelChangeListener(builder)

        /** Adds a panel height measurer. */
        fun f(builder: PanelHeightMeasurerBuilder.() -> Unit): Builder =
            apply { measurers.add(PanelHeightMeasurerBuilder().apply(builder)) }

        fun build(): PanelSwitchHelper = PanelSwitchHelper(rootProvider, focusListeners, panelListeners, measurers).also { it.bind() }

        /** Same as build. */
        fun a(): PanelSwitchHelper = build()
    }

    private fun findLayout(view: View?): PanelSwitchLayout? {
        if (view is PanelSwitchLayout) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findLayout(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun bind(): Boolean {
        if (layout != null) return true
        val found = findLayout(rootProvider()) ?: return false
        layout = found
        for (panel in found.panels()) {
            val trigger = panel.bindingTriggerViewId
            for (m in measurers) {
                val h = m.height ?: continue
                val id = m.triggerId?.invoke()
                if (id == null || id == trigger) {
                    val lp = panel.layoutParams
                    if (lp != null) {
                        lp.height = h()
                        panel.layoutParams = lp
                    }
                }
            }
            if (trigger != View.NO_ID) {
                found.findViewById<View>(trigger)?.setOnClickListener {
                    if (current === panel) {
                        if (panel.isTriggerViewCanToggle()) showKeyboard() else Unit
                    } else {
                        showPanel(panel)
                    }
                }
            }
        }
        found.inputView()?.setOnFocusChangeListener { v, hasFocus ->
            focusListeners.forEach { it.onFocusChange?.invoke(v, hasFocus) }
            if (hasFocus) {
                hidePanels()
                panelListeners.forEach { it.onKeyboard?.invoke() }
            }
        }
        return true
    }

    private fun imm(context: Context): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    private fun hidePanels() {
        layout?.panels()?.forEach { it.visibility = View.GONE }
        current = null
    }

    private fun showPanel(panel: PanelView) {
        val l = layout ?: return
        l.inputView()?.let { imm(l.context)?.hideSoftInputFromWindow(it.windowToken, 0) }
        l.panels().forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        current = panel
        panelListeners.forEach { it.onPanel?.invoke(panel) }
    }

    private fun showKeyboard() {
        val l = layout ?: return
        hidePanels()
        val edit = l.inputView() ?: return
        edit.requestFocus()
        imm(l.context)?.showSoftInput(edit, 0)
        panelListeners.forEach { it.onKeyboard?.invoke() }
    }

    /** Closes an open panel or the keyboard; answers whether one was open. */
    fun a(): Boolean {
        bind()
        val l = layout ?: return false
        if (current != null) {
            hidePanels()
            return true
        }
        val edit = l.inputView()
        val manager = imm(l.context)
        if (edit != null && edit.hasFocus() && manager != null && manager.isActive(edit)) {
            manager.hideSoftInputFromWindow(edit.windowToken, 0)
            edit.clearFocus()
            return true
        }
        return false
    }

    /** Closes everything and lets go of the layout. */
    fun g() {
        hidePanels()
        layout = null
    }
}
