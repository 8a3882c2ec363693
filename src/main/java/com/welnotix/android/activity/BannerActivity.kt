/*
 * Web page screen the app opens for banners, agreements, rank and H5 links: loads click_url in the
 * bridge-enabled X5 web view under an action bar titled from the title extra. show_action_bar false
 * hides the bar; finish true closes the screen on back instead of going back in the page history.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.TextUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.hybrid.dsbridge.api.JsApi

class BannerActivity : ActionBarActivity() {

    var webView: DX5WebView? = null
    private var finishOnBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner)
        webView = findViewById(R.id.banner_web_view)
        webView?.addJavascriptObject(JsApi(this, this), null)
        finishOnBack = intent.getBooleanExtra("finish", false)
        if (!intent.getBooleanExtra("show_action_bar", true)) {
            hideActionBar()
        }
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            setTitle(title)
        }
        val url = intent.getStringExtra("click_url")
        if (!TextUtils.isEmpty(url)) {
            webView?.loadUrl(url!!)
        }
    }

    override fun onBackPressed() {
        val view = webView
        if (!finishOnBack && view != null && view.canGoBack()) {
            view.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
