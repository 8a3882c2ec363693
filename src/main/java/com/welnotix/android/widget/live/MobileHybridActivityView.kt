/*
 * Hosts an X5-based DX5WebView inside a FrameLayout and shows it only when the hybrid activity
 * config enables it. The constructor registers this view as an observer for several IssueKey
 * events, inflates the layout and tunes the web view. It then runs initWebView, which reads the
 * config, attaches the JsApi bridge and a client that reveals or hides the view depending on load
 * success. onDataChanged turns notifications into reloads, height changes or JSON messages pushed
 * into the page through callJs. release must be called to drop every observer registration and
 * destroy the web view, after which all handlers do nothing.
 */
package com.welnotix.android.widget.live

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.hybrid.dsbridge.api.JsApi
import com.welnotix.android.hybrid.dsbridge.api.callJs
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.GameUtils
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.tencent.smtt.sdk.WebView
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION")
class MobileHybridActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver {

    /**
     * Public and recomputed on every ACTION_DOWN; true only for a gesture that began past both
     * mostRight and mostBottom.
     */
    var dealTouch = false
    private var hybridEnabled = false
    private var loadError = false
    private var downX = 0
    private var downY = 0
    private var moveX = 0
    private var moveY = 0
    private var deltaX = 0
    private var deltaY = 0
    /**
     * Computed once from the screen size at construction and compared against view-local touch
     * coordinates; public, so owners may move the boundary.
     */
    var mostRight = DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(70)
    var mostBottom = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(178)

    /**
     * Set true by an enabled config; the only gate for showHybridLayout.
     */
    var HYBRID_VIEW_IS_VISIBLE = false
    private var hybridLayout: View? = null
    private var webView: DX5WebView? = null

    val atyWebView: DX5WebView?
        get() = webView

    init {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_HYBRID, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_BOX_JS_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_TASK_WINDOW_CONTROL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_START_LOAD_WEB, this)
        // Inflates into this FrameLayout, so the lookups below find children of this view.
        inflate(context, R.layout.mobile_hybrid_activity_view, this)
        hybridLayout = findViewById<View>(R.id.id_hybrid_layout)
        // The cast throws if the id is missing, so the following null check only matters once
        // release has cleared the field.
        webView = findViewById<View>(R.id.id_wv_activity) as DX5WebView
        if (webView != null) {
            // A transparent page background shows the live content beneath.
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            val webSettings = webView!!.settings
            webSettings.builtInZoomControls = false
            webSettings.setSupportZoom(false)
            webSettings.displayZoomControls = false
            webView!!.isVerticalScrollBarEnabled = false
            webView!!.isHorizontalScrollBarEnabled = false
            webView!!.isScrollContainer = false
            // Appends the environment suffix and the formatted config parameter to the default
            // agent string, keeping what X5 already sends.
            webView!!.settings.userAgentString = webView!!.settings.userAgentString +
                    EnvironmentUtils.getUserAgentSuffix() + String.format(BaseApplication.getApplication().getString(R.string.webview_user_agent), EnvironmentUtils.Config.getUserAgentParam())
        }
        // A companion flag shared by every instance; initWebView runs here only while it is false.
        if (!sInitialized) {
            initWebView()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * Returns false on every path. With a null config the view is hidden; with open other than 1
     * it is hidden and hybridEnabled cleared; with open equal to 1 the bridge, client and cache
     * are set up. Visibility is then decided later by the page load outcome.
     */
    private fun initWebView(): Boolean {
        val config = PropertiesUtils.getHybridActivityConfig()
        if (config != null) {
            val open = config.open
            if (open == 1) {
                hybridEnabled = true
                if (webView != null) {
                    // Requires the view to be created with an Activity context; any other context
                    // makes this cast throw.
                    val activity = context as Activity
                    webView!!.addJavascriptObject(JsApi(activity, this), null)
                }
                DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE, this)
                HYBRID_VIEW_IS_VISIBLE = true
                // Reset so a fresh load after ISSUE_START_LOAD_WEB is not blocked by an earlier
                // failure.
                loadError = false
                if (webView != null) {
                    webView!!.setWebViewClient(object : NBSWebViewClientX5() {
                        override fun onReceivedError(webview: WebView, errorCode: Int, description: String, failingUrl: String) {
                            super.onReceivedError(webview, errorCode, description, failingUrl)
                            // Once set, onPageFinished no longer reveals the view, so a failed
                            // page stays hidden and the error text is reported.
                            loadError = true
                            atyWebView?.visibility = View.GONE
                            val param = EventParam()
                            param.event = "webView"
                            param.event_type = "webView_error"
                            param.content = "$errorCode   $description   $failingUrl"
                            MemeReporter.instance.e(param)
                        }

                        override fun onPageFinished(webView: WebView, url: String) {
                            super.onPageFinished(webView, url)
                            // Both this container and the web view are made visible, since the
                            // container may have been hidden by an earlier disabled config.
                            if (!loadError) {
                                visibility = View.VISIBLE
                                atyWebView?.visibility = View.VISIBLE
                            }
                        }
                    })
                }
                webView?.x5WebViewExtension?.setScrollBarFadingEnabled(false)
                webView?.openCache()
            } else {
                visibility = View.GONE
                hybridEnabled = false
            }
        } else {
            visibility = View.GONE
        }
        return false
    }

    /**
     * After this, atyWebView is null, so the safe calls in onDataChanged and the delegated
     * handlers become no-ops.
     */
    fun release() {
        DataChangeNotification.getInstance().removeObserver(this)
        if (webView != null) {
            webView!!.destroy()
            webView = null
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Issues are matched by identity; the payload type is checked per issue, and mismatched
     * payloads are ignored or caught.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        if (issue === IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE) {
            // no action for this issue
        } else if (issue === IssueKey.ISSUE_REFLESH_HYBRID) {
            val mWebView = atyWebView
            if (null != mWebView) {
                // The page is only reloaded while the web view still exists, then GameUtils
                // reloads its activity window as well.
                loadError = false
                atyWebView!!.reload()
                GameUtils.reloadActivityWindow()
            }

        } else if (issue === IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT) {
            try {
                // A null or non-Int payload throws here and is caught, leaving the current height
                // unchanged.
                val height = o as Int
                val layoutParams = atyWebView?.layoutParams
                layoutParams?.height = height
                atyWebView?.layoutParams = layoutParams
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (issue === IssueKey.ISSUE_NOTIFY_BOX_JS_MESSAGE) {
            atyWebView?.let {
                try {
                    if (o is JSONObject) {
                        // Only JSONObject payloads are forwarded, wrapped as the data field under
                        // the freeBoxState action.
                        val param = JSONObject()
                        param.put("action", "bridge.liveEntry.freeBoxState")
                        param.put("data", o)
                        atyWebView?.callJs(param.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else if (issue === IssueKey.ISSUE_TASK_WINDOW_CONTROL) {
            atyWebView?.let {
                try {
                    if (o is Boolean) {
                        // For example, o = true sends
                        // {"action":"bridge.liveEntry.leftTop","data":{"isShow":true}} to the
                        // page.
                        val param = JSONObject()
                        param.put("action", "bridge.liveEntry.leftTop")
                        val data1 = JSONObject()
                        data1.put("isShow", o)
                        param.put("data", data1)
                        atyWebView?.callJs(param.toString())
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        } else if (issue === IssueKey.ISSUE_START_LOAD_WEB) {
            // Re-reads the config regardless of sInitialized, so a later notification can enable
            // or hide the view.
            initWebView()
        }
    }

    // Keeps the parent from intercepting touches that start beyond mostRight/mostBottom
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        LogUtils.d("webDispathc", "x:" + ev.x.toInt() + "   y:" + ev.y.toInt() + "   mostRight:" + mostRight + "   mostBottom:" + mostBottom)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                this.downX = ev.x.toInt()
                this.downY = ev.y.toInt()

                // Both coordinates must exceed their bounds. With mostRight 980 and mostBottom
                // 1700, a down at (1000, 1800) sets dealTouch, while (1000, 1000) does not.
                if (downX <= this.mostRight || downY <= this.mostBottom) {
                    dealTouch = false
                } else {
                    dealTouch = true
                }
                LogUtils.d("webDispathc", "dealTouch:" + dealTouch)
                if (dealTouch) {
                    this.parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dealTouch) {
                    moveX = ev.x.toInt()
                    moveY = ev.y.toInt()
                    deltaX = Math.abs(moveX - downX)
                    deltaY = Math.abs(moveY - downY)
                    // A mostly horizontal drag keeps the parent from intercepting, and a vertical
                    // one hands the gesture back. For example, from (1000, 1800) to (1040, 1810),
                    // deltaX 40 beats deltaY 10, so interception stays blocked.
                    val intercepts = deltaX > deltaY
                    this.parent.requestDisallowInterceptTouchEvent(intercepts)
                }
            }
            // UP and CANCEL always restore parent interception, whatever dealTouch was.
            MotionEvent.ACTION_UP -> this.parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_CANCEL -> this.parent.requestDisallowInterceptTouchEvent(false)
            else -> {
            }
        }

        // The event is always passed on to the children, so the web view receives every touch
        // whatever was decided above.
        return super.dispatchTouchEvent(ev)
    }

    private fun showHybridLayout() {
        if (HYBRID_VIEW_IS_VISIBLE) {
            hybridLayout?.visibility = View.VISIBLE
        }
    }

    private fun hideHybridLayout() {
        // Hides only a currently visible layout, so repeated calls do nothing.
        if (hybridLayout != null && hybridLayout!!.visibility == View.VISIBLE) {
            hybridLayout!!.visibility = View.GONE
        }
    }

    companion object {
        var sInitialized = false

    }
}
