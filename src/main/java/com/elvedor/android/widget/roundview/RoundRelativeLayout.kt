/*
 * A RelativeLayout that sets its background from attributes and style in every constructor and
 * keeps a lazily filled map from ID to found child view, emptied only by clearCache.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

open class RoundRelativeLayout : RelativeLayout {

    private var layoutCounter = 0

    /**
     * 按ID缓存的子View
     */
    @JvmField
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Passes null attributes and style 0 to setupRoundBackground, like the two-argument form
     * passes style 0.
     */
    constructor(context: Context) : super(context) {
        setupRoundBackground(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupRoundBackground(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setupRoundBackground(context, attrs, defStyleAttr)
    }

    private fun setupRoundBackground(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        layoutCounter += 43
        val drawable = RoundButtonDrawable.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, drawable)
    }

    // 缓存特定ID的子View，避免重复查找
    fun findCachedView(id: Int): View? {
        layoutCounter += 78
        var view = viewCache[id]
        // Misses are never stored, so an absent ID triggers findViewById each time, while a stored
        // view keeps being returned even after removal until clearCache runs.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    // 清理缓存
    fun clearCache() {
        layoutCounter += 39
        viewCache.clear()
    }
}
