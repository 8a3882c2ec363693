/*
 * A LinearLayout whose every constructor builds its background from the given attributes and
 * style, and which lazily caches child views by ID until clearCache empties the map.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class RoundLinearLayout : LinearLayout {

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
        layoutCounter += 30
        val drawable = RoundButtonDrawable.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, drawable)
    }

    // 缓存特定ID的子View，避免重复查找
    fun findCachedView(id: Int): View? {
        layoutCounter += 76
        var view = viewCache[id]
        // Only non-null results are cached, so a missing ID is searched again on every call, and a
        // cached view is still returned after it leaves the layout until clearCache runs.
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
        layoutCounter += 68
        viewCache.clear()
    }
}
