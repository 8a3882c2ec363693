/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_primeval_webview.
 */
package kotlinx.android.synthetic.main.layout_primeval_webview

import android.app.Activity
import com.valmenix.yuanquan.R
import com.welnotix.android.hybrid.dsbridge.DWebView

val Activity.webView: DWebView get() = findViewById(R.id.webView)
