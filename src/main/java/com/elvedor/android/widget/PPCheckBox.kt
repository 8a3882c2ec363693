/*
 * A check box whose checked state can be changed without firing its listener. Every listener set
 * through the override is remembered, and the silent methods detach it around the change and
 * reattach it afterwards.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox

class PPCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    /**
     * Copy of the listener held by the superclass, kept so that it can be restored after a silent
     * change.
     */
    private var checkedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    fun setCheckedSilently(checked: Boolean, notifyListener: Boolean) {
        if (!notifyListener) {
            super.setOnCheckedChangeListener(null)
            super.setChecked(checked)
            super.setOnCheckedChangeListener(checkedChangeListener)
        } else {
            super.setChecked(checked)
        }
    }

    fun toggleSilently(notifyListener: Boolean) {
        if (!notifyListener) {
            super.setOnCheckedChangeListener(null)
            super.toggle()
            super.setOnCheckedChangeListener(checkedChangeListener)
        } else {
            super.toggle()
        }
    }

    /**
     * Both places must be updated together, or a silent change would reattach a stale listener.
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkedChangeListener = listener
        super.setOnCheckedChangeListener(listener)
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only views that are found get cached, so an id that is not found is searched again on every
     * call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache[id] == null) {
            val view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return viewCache[id]
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
