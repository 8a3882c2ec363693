/*
 * Styles a TextView for numbers: it widens letter spacing and forces the bold DIN Pro typeface on
 * every single-argument setTypeface call, and carries the same id-keyed view cache as the other
 * widgets.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.welnotix.android.framework.utils.TypefaceUtils

class DinProBoldNumTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    init {
        // letterSpacing exists from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            letterSpacing = 0.05f
        }
    }

    // Always uses the bold DIN Pro font, whatever typeface is requested
    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinProBoldFont())
    }

    // Looks up a child view by id and caches the result
    fun findViewCached(viewId: Int): View? {
        val cache = viewCache
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                cache[viewId] = view
            }
        }
        return view
    }

    private var viewCache = mutableMapOf<Int, View>()
    fun clearViewCache() {
        viewCache.clear()
    }
}
