/*
 * X5 WebView for the room's gift animations: transparent, without scroll bars.
 */
package com.welnotix.android.widget.webView

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

class MyWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }
}
