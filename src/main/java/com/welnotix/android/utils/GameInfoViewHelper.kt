/*
 * Builds a key/value property row inside a parent view group and fills its two text views through
 * chained calls.
 */
package com.welnotix.android.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R

class GameInfoViewHelper {
    private var keyView: TextView? = null
    private var valueView: TextView? = null
    private var itemView: View? = null

    /**
     * Inflates without attaching so that addView appends the row. A second call replaces the held
     * views, so setKey and setValue only reach the latest row.
     */
    fun inflate2(parent: ViewGroup): GameInfoViewHelper {
        itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_game_info_property, parent, false)
        keyView = itemView!!.findViewById(R.id.tvKey)
        valueView = itemView!!.findViewById(R.id.tvValue)
        parent.addView(itemView)
        return this
    }

    fun setKey(key: String): GameInfoViewHelper {
        // Throws NullPointerException if inflate2 has not run first; setValue behaves the same
        // way.
        keyView!!.text = key
        return this
    }

    fun setValue(value: String): GameInfoViewHelper {
        valueView!!.text = value
        return this
    }
}
