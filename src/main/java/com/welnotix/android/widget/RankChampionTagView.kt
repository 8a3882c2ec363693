/*
 * A FrameLayout that inflates the champion tag layout into itself and sets the tag text through a
 * cached lookup of tvTag.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valmenix.yuanquan.R

class RankChampionTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val viewCache = HashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.rank_champion_tag, this, true)
    }

    fun setText(text: String) {
        // The first call looks up tvTag and stores it, and later calls reuse the stored view.
        findViewCached<TextView>(R.id.tvTag).text = text
    }

    /**
     * Non-null results are stored per id, and misses are searched again; the cast to T is
     * unchecked.
     */
    fun <T : View> findViewCached(id: Int): T {
        var view: View? = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Clears the cached view lookups.
     */
    fun clearCache() {
        viewCache.clear()
    }
}
