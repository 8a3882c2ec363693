/*
 * Shows a web page in a full-width dialog anchored to the bottom of the screen, which the user
 * closes by dragging it down past a threshold or by tapping a close icon. The constructor sets the
 * window animation, turns off background dimming, configures the X5 WebView and wires the drag
 * layout and close icon to dismiss. Callers then use loadUrl, and setSize if they need a window
 * size other than the default.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.widget.BottomDragLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.dialog_drag_web.*

/**
 * 可上下拖拽关闭的H5窗口
 */
@NBSInstrumented
class DragWebDialog(context: Context) : BaseDialog(context, R.layout.dialog_drag_web, -1, -2, Gravity.BOTTOM) {

    // Holds the address most recently passed to loadUrl; nothing in this class reads it back.
    var url: String = ""
        set(value) {
            field = value
        }

    init {
        window?.run {
            setWindowAnimations(com.faceunity.R.style.AnimationDialog)
        }

        window?.run {
            setDimAmount(0.0f)
        }

        // A transparent background lets the dialog's own layout show through while the page is
        // still blank.
        webView.background = ColorDrawable(Color.TRANSPARENT)
        webView.settings.run {
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        // Every navigation is loaded back into this same WebView and reported as handled, so links
        // stay inside the dialog instead of going to another app.
        webView.webViewClient = object : NBSWebViewClientX5() {
            override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
                webView?.loadUrl(s)
                return true
            }
        }
        layoutBottomDrag.slideListener = (object : BottomDragLayout.OnSlideListener {
            override fun onSlideRelease(overSlop: Boolean) {
                // Only a release past the layout's slop threshold closes the dialog; a shorter
                // drag does nothing here.
                if (overSlop) {
                    dismiss()
                }
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            override fun onSlideState(state: Int) {

            }
        })
        ivWhiteX.setOnClickListener { dismiss() }
    }

    fun loadUrl(url: String) {
        this.url = url
        webView.loadUrl(url)
    }

    fun setSize(width: Int, height: Int) {
        val lp = window?.attributes
        lp?.width = width
        lp?.height = height
        // Assigning the attributes back is what makes the window apply the new size; with no
        // window the call has no effect.
        window?.attributes = lp
    }
}
