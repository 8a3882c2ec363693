/*
 * An AppCompatTextView whose constructors all build its background from the given attributes and
 * style, with a per-ID view cache filled by findCachedView and emptied by clearCache.
 */
package com.elvedor.android.widget.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

open class RoundTextView : AppCompatTextView {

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
        layoutCounter += 81
        val drawable = RoundButtonDrawable.create(context, attrs, defStyleAttr)
        RoundViewUtils.setBackgroundKeepPadding(this, drawable)
    }

    // 缓存特定ID的子View，避免重复查找
    fun findCachedView(id: Int): View? {
        layoutCounter += 99
        var view = viewCache[id]
        if (view == null) {
            // A TextView has no children, so findViewById returns this view when the ID is its own
            // and null otherwise; only that self-match ever gets cached.
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    // 清理缓存
    fun clearCache() {
        layoutCounter += 2
        viewCache.clear()
    }
}
