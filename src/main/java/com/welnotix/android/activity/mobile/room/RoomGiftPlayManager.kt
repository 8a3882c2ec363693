/*
 * Queues downloaded gift, room-entry and preview animations and plays them one at a time, choosing
 * a player by file extension: a WebView for .html, the svgaGift SVGAImageView for .svga and the
 * mp4View AnimView for .mp4. Items arrive as DOWNLOAD_H5_COMPLETED notifications and are enqueued
 * on the main thread; playNextSwf polls the queue only while no animation is running. The shared
 * busy state (isAnimating, animStartTime) is set by markAnimStarted and cleared by
 * markAnimFinished, which posts the next playNextSwf while items remain. A busy flag older than
 * timeoutMillis counts as stale. Room destruction or release() empties the queue, stops every
 * player and destroys the WebView.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.SwfInfo
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.ClearUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.LowMemoryMonitor
import com.welnotix.android.widget.common.nineoldandroids.animation.Animator
import com.welnotix.android.widget.common.nineoldandroids.animation.ObjectAnimator
import com.welnotix.android.widget.webView.MyWebView
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.utils.log.SVGALogger
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.inter.IFetchResource
import com.tencent.qgame.animplayer.mix.Resource
import com.tencent.qgame.animplayer.util.ALog
import com.tencent.qgame.animplayer.util.IALog
import com.tencent.qgame.animplayer.util.ScaleType
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.util.LinkedList

/**
 * Observes notification keys for new animations, room teardown and memory state, and serves as the
 * AnimView listener so MP4 completion, failure and destroy events release the busy flag.
 */
class RoomGiftPlayManager(giftView: ViewGroup) : OnDataChangeObserver, IAnimListener {

    /**
     * Replaced in init by PropertiesUtils.getMaxH5PlayCount(). playH5 checks playCount >
     * maxPlayCount before loading, so with a value of 3 one WebView serves four loads and is
     * rebuilt on the fifth.
     */
    private var maxPlayCount: Int = Int.MAX_VALUE
    /**
     * Used for three things: the staleness limit in isAnimationRunning, the forced finish posted
     * by playH5, and playH5's window for skipping a repeat of the same URL.
     */
    private val timeoutMillis = 8000L //动画播放超时时间
    private var giftContainer: ViewGroup? = null
    private var webView: MyWebView? = null
    /**
     * FIFO of items waiting to play. enqueueSwf offers to it, playNextSwf polls it,
     * markAnimFinished peeks it to decide whether to continue, and clearAll empties it.
     */
    private val pendingQueue = LinkedList<SwfInfo>()
    /**
     * Busy flag. playNextSwf reads it only through isAnimationRunning, which can report it stale.
     */
    var isAnimating = false
    /**
     * Rebuilt on every SVGA play so it refers to that play's item.
     */
    var parseCallback: SVGAParser.ParseCompletionDetailed? = null
    /**
     * Last item taken from the queue; the SVGA completion path reads its giftPlayArea.
     */
    var currentSwf: SwfInfo? = null
    /**
     * The two text fields supply AnimView's text placeholders and the two bitmaps its image
     * placeholders. A null bitmap is replaced by a transparent default.
     */
    var anchorText: String = ""
    var userText: String = ""
    var userBitmap: Bitmap? = null
    var anchorBitmap: Bitmap? = null
    /**
     * Overwritten by every createDefaultBitmap call.
     */
    var defaultBitmap: Bitmap? = null
    /**
     * URLs whose load reported an error. onPageFinished removes an entry and hides the page
     * instead of fading it in. onPageStarted drops the entry so a later load of the same URL can
     * show.
     */
    private val failedUrls = ArrayList<String>()
    private var appContext: Context = BaseApplication.getApplication()
    /**
     * Carries the H5 timeout runnables; clearAll removes all of them.
     */
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Zero while idle, so elapsed-time checks against it are large once an animation has finished.
     */
    var animStartTime: Long = 0
    var lastPlayedAt = 0L
    /**
     * Number of H5 loads since the WebView was last released.
     */
    var playCount = 0
    private var logTag = "RoomGiftPlayManager"

    /**
     * Registration means every later change to these three keys reaches onDataChanged until
     * removeObserver runs on room destroy or release().
     */
    init {
        if (EnvironmentUtils.Config.isDebugMode()) {
            SVGALogger.setLogEnabled(true)
        }
        this.giftContainer = giftView
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_H5_COMPLETED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOW_MEMORY, this)
        maxPlayCount = PropertiesUtils.getMaxH5PlayCount()
        val animView = giftContainer?.findViewById<AnimView>(R.id.mp4View)
        animView?.setAnimListener(this)
        // Image tags are accepted both with and without brackets. An unknown tag still gets the
        // transparent placeholder, so the frame renders, and the tag is logged as an error.
        animView?.setFetchResource(object : IFetchResource {
            override fun fetchImage(resource: Resource, result: (Bitmap?) -> Unit) {
                when (resource.tag) {
                    "[imgUser]", "imgUser" -> {
                        if (userBitmap != null) {
                            result(userBitmap)
                        } else {
                            result(createDefaultBitmap())
                        }
                    }
                    "imgAnchor", "[imgAnchor]" -> {
                        if (anchorBitmap != null) {
                            result(anchorBitmap)
                        } else {
                            result(createDefaultBitmap())
                        }
                    }
                    else -> {
                        result(createDefaultBitmap())
                        LogUtils.logError(logTag, "srcTag:${resource.tag} 没找到，请询问美术tag的配置情况")
                    }
                }
            }

            // An unknown text tag resolves to an empty string.
            override fun fetchText(resource: Resource, result: (String?) -> Unit) {
                when (resource.tag) {
                    "[textUser]", "textUser" -> {
                        result(userText)
                    }
                    "textAnchor", "[textAnchor]" -> {
                        result(anchorText)
                    }
                    else -> {
                        result("")
                        LogUtils.logError(logTag, "srcTag:${resource.tag} 没找到，请询问美术tag的配置情况")
                    }
                }
            }

            // Recycles every non-null bitmap the player hands back when it releases its resources,
            // except the retained user and anchor bitmaps, which later gifts hand out again.
            override fun releaseResource(resources: List<Resource>) {
                for (res in resources) {
                    if (res.bitmap !== userBitmap && res.bitmap !== anchorBitmap) res.bitmap?.recycle()
                }
            }
        })
        initAnimLog()

    }

    /**
     * Builds a WebView only when the layGiftParent frame has no children; otherwise the existing
     * field is kept.
     */
    private fun ensureWebView() {
        val container = giftContainer?.findViewById<FrameLayout?>(R.id.layGiftParent) ?: return
        if (container.childCount < 1) {
            // Destroys any previous instance before replacing it, so two WebViews never stay alive
            // together through this field.
            webView?.destroy()
            container.removeAllViews()
            // The WebView is created from the application context and starts GONE; the client
            // reveals it only after a page finishes loading.
            webView = MyWebView(container.context.applicationContext)
            webView?.visibility = View.GONE
            container.addView(webView)
            configureWebView()
            LogUtils.logInfo(logTag, "webview created")
        }
    }

    private fun configureWebView() {
        webView?.run {
            setBackgroundColor(0)
            settings.mediaPlaybackRequiresUserGesture = false
            settings.allowFileAccess = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setAppCacheEnabled(true)
            // 设置网页可拉伸
            settings.setSupportZoom(true)
            settings.setUseWideViewPort(true)
            settings.setLoadWithOverviewMode(true)//缩放至屏幕的大小
            this.clearAnimation()
            setWebViewClient(
                object: NBSWebViewClientX5(){
                    override fun onLoadResource(webView: WebView?, s: String?) {
                        super.onLoadResource(webView, s)
                        LogUtils.logInfo(logTag,"onLoadResource:$s")
                    }

                    // Hides the view, reports the failure and records the URL so that
                    // onPageFinished will not fade the page in.
                    override fun onReceivedError(
                        webView: WebView,
                        errorCode: Int,
                        description: String,
                        failingUrl: String
                    ) {
                        webView.visibility = View.GONE
                        reportError(failingUrl, "code = $errorCode description = $description")
                        LogUtils.logInfo(logTag, "onReceivedError")
                        failedUrls.add(failingUrl)
                    }

                    override fun onReceivedHttpError(
                        webView: WebView,
                        webResourceRequest: WebResourceRequest,
                        webResourceResponse: WebResourceResponse
                    ) {
                        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
                        LogUtils.logInfo(logTag, "onReceivedHttpError")
                        // Only non-200 responses are recorded as failures.
                        if (webResourceResponse.statusCode != 200) {
                            failedUrls.add(webResourceRequest.url.toString())
                            reportError(
                                webResourceRequest.url.toString(),
                                "code = ${webResourceResponse.statusCode} "
                            )
                        }
                    }

                    override fun onReceivedSslError(
                        webView: WebView,
                        sslErrorHandler: SslErrorHandler,
                        sslError: SslError
                    ) {
                        // A certificate error cancels the load instead of proceeding.
                        sslErrorHandler.cancel()
                        LogUtils.logInfo(logTag, "onReceivedSslError")
                    }

                    // Every navigation is loaded inside this same WebView, and returning true
                    // stops any other handler from taking it.
                    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                        webView.loadUrl(url)
                        return true
                    }

                    override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                        super.onPageStarted(webView, url, favicon)
                        LogUtils.logInfo(logTag, "onPageStarted url = " + webView?.url)
                        // Keeps the view hidden while loading, so a half-loaded page is never
                        // shown.
                        webView?.visibility = View.GONE
                        this@RoomGiftPlayManager.failedUrls.remove(url)
                    }

                    override fun onPageFinished(webView: WebView?, url: String) {
                        LogUtils.logInfo(logTag, "onPageFinished url = $url")
                        // Failed URLs, and URLs containing "text/html", end here with the view
                        // INVISIBLE and no fade-in.
                        if (failedUrls.remove(url) || url.contains("text/html")) {
                            webView?.visibility = View.INVISIBLE
                            return
                        }
                        // Injects a viewport meta tag scaled so 320 auto-size units span the
                        // screen width. For example, a 1080-pixel screen where
                        // toAutoSizePixels(320) is 960 gives scaleRate 1.125 for both the initial
                        // and the maximum scale. The script then calls play() on the element with
                        // id audio. URLs containing "juzhong" skip this step.
                        if (!TextUtils.isEmpty(url) && !url.contains("juzhong")) {
                            val builder = StringBuilder("var metaTag = document.createElement('meta');")
                            builder.append("metaTag.name='viewport';")
                            val scaleRate: Float =
                                DisplayUtils.getScreenWidth() / DisplayUtils.toAutoSizePixels(320).toFloat()
                            val jsStr = String.format(
                                "metaTag.content='width=device-width; initial-scale=%1\$f; maximum-scale=%2\$f; user-scalable=no;';",
                                scaleRate, scaleRate
                            )
                            builder.append(jsStr)
                            builder.append("document.getElementsByTagName('HEAD').item(0).appendChild(metaTag);")
                            webView?.loadUrl("javascript: $builder")
                            webView?.loadUrl("javascript:document.getElementById('audio').play()")
                        }
                        super.onPageFinished(webView, url)
                        LogUtils.logInfo(logTag,"showX5ViewForAnimal url = $url  ")
                        // Waits 350 ms after load, then fades the page in.
                        this@run.postDelayed(Runnable {
                            animateWebView(webView, true)
                        }, 350)
                    }

                }
            )
        }
    }

    /**
     * Alpha is animated on the webView field, while visibility changes apply to the view passed
     * in. Showing makes the view visible, then fades alpha from 0 to 0.95. Hiding fades from 0.95
     * to 0 and sets GONE when the fade ends.
     */
    private fun animateWebView(webView: WebView?, show: Boolean) {
        LogUtils.logInfo(logTag,"showX5ViewForAnimal url = ${webView?.url}  show = $show")
        val view = this@RoomGiftPlayManager.webView ?: return
        val animator: ObjectAnimator
        if (show) {
            webView?.visibility = View.VISIBLE
            animator =
                ObjectAnimator.ofFloat(view, "alpha", 0f, 0.95f)
        } else {
            animator =
                ObjectAnimator.ofFloat(view, "alpha", 0.95f, 0f)
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    webView?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        // Above API 19 the fade runs for 1500 ms. If starting it throws, or on older APIs,
        // visibility is set at once without animation.
        if (Build.VERSION.SDK_INT > 19) {
            try {
                animator.duration = 1500
                animator.start()
            } catch (e: Exception) {
                e.printStackTrace()
                webView?.visibility = if (show) View.VISIBLE else View.GONE
            }
        } else {
            webView?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onDataChanged(issueKey: IssueKey, data: Any?) {
        LogUtils.logError("RoomGiftPlayManager","onDataChanged -> $issueKey")
        when (issueKey) {
            // Only SwfInfo payloads are handled. enqueueSwf runs at once on the main thread; from
            // any other thread it is posted to giftContainer, so the queue is only touched on the
            // main thread from this path.
            IssueKey.DOWNLOAD_H5_COMPLETED ->
                if (data is SwfInfo) {
                    LogUtils.logInfo(logTag,"收到播放动画消息 type= ${data.tag}")
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        enqueueSwf(data)
                        return
                    }
                    this.giftContainer?.post {
                        enqueueSwf(data)
                    }
                }
            // Unregisters before clearing, so no new item can be queued during teardown.
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                DataChangeNotification.getInstance().removeObserver(this)
                clearAll()
            }
            IssueKey.ISSUE_LOW_MEMORY -> {
                // A payload of true means memory is low and false means it has recovered. With the
                // gift_ram_on preference set, a low-memory event only shows a toast, because
                // enqueueSwf drops items while lowMemoryFlag is set. Otherwise onMemoryPressure
                // runs unless memoryAlertFlag is already set.
                if (data != null) {
                    val isRoomGiftOn: Boolean = isGiftRamOn()
                    if (data as Boolean) {
                        if (isRoomGiftOn) {
                            PromptUtils.showToast("已自动关闭动画效果")
                        } else if (!LowMemoryMonitor.memoryAlertFlag.get()) {
                            onMemoryPressure()
                        }
                    } else {
                        // 内存由低内存恢复
                        if (!isRoomGiftOn) {
                            PromptUtils.showToast("已自动恢复动画效果")
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Needs both the layGiftParent frame and an existing webView. Emptying the frame lets the next
     * ensureWebView build a new view, and playCount restarts from zero.
     */
    private fun releaseWebView() {
        val container = giftContainer?.findViewById<FrameLayout?>(R.id.layGiftParent) ?: return
        val wv = webView ?: return
        container.removeAllViews()
        wv.removeJavascriptInterface("jsi")
        wv.destroy()
        LogUtils.logError(logTag, "h5播放超过${playCount}次，已销毁")
        playCount = 0
    }

    /**
     * Everything is dropped while gift_ram_on and the low-memory flag are both set. Gift and
     * room-entry items need a non-null savePath and their preference switched on (both default to
     * true); a gift or room-entry item with a null savePath falls out of the when and is dropped.
     * Preview items are always queued. Any other tag is ignored.
     */
    private fun enqueueSwf(swf: SwfInfo) {
        if (this.isGiftRamOn() && LowMemoryMonitor.lowMemoryFlag.get()) {
            return
        }
        when (swf.tag) {
            SwfInfo.TAG_GIFT -> {
                if (swf.savePath != null) {
                    if (this.isGiftEffectOn()) {
                        this.pendingQueue.offer(swf)
                        this.playNextSwf()
                    }
                    return
                }
            }
            SwfInfo.TAG_ENTER_ROOM -> {
                if (swf.savePath != null) {
                    if (isMountEffectOn()) {
                        this.pendingQueue.offer(swf)
                        this.playNextSwf()
                    }
                    return
                }
            }
            SwfInfo.TAG_PREVIEW -> {
                this.pendingQueue.offer(swf)
                this.playNextSwf()
            }
        }
    }

    /**
     * Default true: room-entry animations play unless the user turns them off.
     */
    private fun isMountEffectOn(): Boolean {
        return Preferences.getBoolean("mount_effect_on", true)
    }

    private fun isGiftEffectOn(): Boolean {
        return Preferences.getBoolean("gift_effect_on", true)
    }
    /**
     * Default false: low-memory suppression is off unless enabled.
     */
    private fun isGiftRamOn(): Boolean {
        return Preferences.getBoolean("gift_ram_on", false)
    }

    /**
     * Plays at most one item per call; the next one is triggered by markAnimFinished or a later
     * enqueue.
     */
    private fun playNextSwf() {
        if (this.isAnimationRunning()) {
            LogUtils.logInfo(logTag,"当前动画正在播放")
            return
        }

        val swf = this.pendingQueue.poll() ?: return
        currentSwf = swf
        // The player is chosen by the extension of the file name in savePath. An item with any
        // other extension is consumed without playing.
        val savePath: String = swf.savePath
        reportReceive(savePath)
        if (UrlUtils.getFileName(savePath).endsWith(".html")) {
            this.playH5(savePath, swf)
        } else if (UrlUtils.getFileName(savePath).endsWith(".svga")) {
            this.playSvga(swf, savePath)
        } else if (UrlUtils.getFileName(savePath).endsWith(".mp4")) {
            this.playMp4(swf, savePath)
        }
    }

    /**
     * If the view is tagged with this same savePath and a() returns true, the item is dropped,
     * since it was already polled.
     */
    private fun playSvga(swf: SwfInfo, savePath: String) {
        val svgaView = this.findSvgaView(swf)
        if (svgaView != null) {
            val playingTag = svgaView.getTag(R.string.view_poll_res_id)
            if (playingTag != null && playingTag.toString() == savePath && svgaView.a()) {
                LogUtils.logInfo(logTag, "动画与当前播放重复 等待当前动画播放完成, $savePath")
                return
            }
        }

        this.parseCallback = null
        if (this.parseCallback == null) {
            this.parseCallback = object : SVGAParser.ParseCompletionDetailed() {
                // On error the busy flag is released first. The view is hidden and untagged only
                // when a() returns false.
                override fun onError() {
                    markAnimFinished()
                    val animView = findSvgaView(swf)
                    if (animView != null) {
                        if (!animView.a()) {
                            svgaView?.setTag(R.string.view_poll_res_id, null)
                            animView.setVisibility(View.GONE)
                        }
                    }
                }

                // Releases the busy flag and reports the exception with its stack trace.
                override fun a(e: Exception) {
                    markAnimFinished()
                    reportError(savePath, Log.getStackTraceString(e))
                    LogUtils.logInfo(
                        logTag,
                        "解析动画失败 " + savePath + " " + Log.getStackTraceString(e)
                    )
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    LogUtils.logInfo(logTag, "解析动画完成 $savePath")
                    val animView = findSvgaView(swf)
                    animView?.let {
                        // A completion callback is installed only when the view has none.
                        // clearSvgaView sets it back to null, so one listener stays attached until
                        // then.
                        val callback = if (it.callback == null) animView else null
                        if (callback != null) {
                            // 播放结束后释放当前动画并继续播放队列
                            it.callback = object : BaseSVGACallback() {
                                // When playback ends, this clears the tag, hides the view and
                                // releases the busy flag, which continues the queue.
                                override fun b() {
                                    svgaView?.setTag(R.string.view_poll_res_id, null)
                                    it.setVisibility(View.GONE)
                                    markAnimFinished()
                                }
                            }
                        }
                        if (it.a()) {
                            it.a(true)
                        }
                        it.setVisibility(View.VISIBLE)
                        // Self-adapting items fill the view by cropping (CENTER_CROP); the rest
                        // fit inside it (FIT_CENTER).
                        it.setScaleType(if (swf.isSelfAdaption) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER)
                        it.setImageDrawable(SVGADrawable(videoItem))
                        // A single loop, so the end callback fires after one pass.
                        it.loops = 1
                        it.b()
                        if (currentSwf != null) {
                            setGiftPlayArea(it, currentSwf!!.giftPlayArea)
                        }
                        LogUtils.logInfo(logTag, "开始播放动画 $savePath")
                    }
                }
            }
        }

        // Tagging before parsing lets the duplicate check above see this path while it is still
        // loading.
        svgaView?.setTag(R.string.view_poll_res_id, savePath)
        LogUtils.logInfo(logTag, "开始解析动画 $savePath")

        // Marked busy before decoding starts, so items enqueued during the download or parse wait
        // in the queue.
        markAnimStarted()
        // The cache file is named by the file name of savePath inside the SVGA cache directory. On
        // a hit it is decoded from a stream; on a miss it is decoded from the URL.
        val savePathmd5: String = UrlUtils.getFileName(savePath)
        val file: File = File(ShowConfig.getSvgaCacheDir() + File.separator + savePathmd5)
        if (file.exists()) {
            try {
                LogUtils.logInfo(logTag, "svga 动画缓存命中")
                val fis = FileInputStream(file)
                SVGAParser.shareParser().decodeFromInputStream(fis, savePath, parseCallback, true)
            } catch (e: Exception) {
                Log.e(logTag, "onFailed errorType=" + e.javaClass.simpleName + " errorMsg=" + e.message)
                reportError(savePath, "onFailed errorType=" + e.javaClass.simpleName + " errorMsg=" + e.message)
                markAnimFinished()
            }
        } else {
            LogUtils.logInfo(logTag, "svga 动画缓存未命中，开始下载")
            SVGAParser.shareParser().decodeFromURL(URL(savePath), parseCallback)
        }
    }

    private fun playH5(savePath: String, swf: SwfInfo) {
        // Recycles the WebView once the load count passes the configured maximum.
        if (playCount > maxPlayCount) {
            releaseWebView()
        }
        ensureWebView()
        val currWv = webView ?: return
        currWv.setVisibility(View.VISIBLE)
        var url = savePath
        if (!url.startsWith("http")) {
            url = "file://$savePath"
        }
        val nowTime = System.currentTimeMillis()
        // Skips the item when the WebView already shows this URL and less than timeoutMillis has
        // passed since the last start. Because animStartTime is 0 after a finish, the same URL
        // plays again once the previous run has ended.
        if (TextUtils.equals(currWv.getUrl(), url) && ((nowTime - animStartTime) < timeoutMillis)) {
            LogUtils.logInfo(logTag, "动画短时间内重复 $url  currUrl = ${currWv.getUrl()}");
            return
        }
        markAnimStarted()
        // H5 playback has no end callback in this class; the busy flag is cleared only by this
        // 8-second timer, or earlier by clearAll.
        mainHandler?.postDelayed({
           markAnimFinished()
        }, timeoutMillis)
        playCount++
        LogUtils.logInfo(logTag, "开始播放H5动画 $url  currUrl = ${currWv.getUrl()}");
        currWv.loadUrl(url)
        setGiftPlayArea(webView!!, swf.giftPlayArea)

    }

    /** Full screen by default; a half-screen area is half the screen high, at the top or the bottom. */
    private fun setGiftPlayArea(view: View, giftPlayArea: Int) {
        val half = giftPlayArea == SwfInfo.GIFT_PLAY_AREA_TOP_HALF || giftPlayArea == SwfInfo.GIFT_PLAY_AREA_BOTTOM_HALF
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            if (half) DisplayUtils.getScreenHeight() / 2 else ViewGroup.LayoutParams.MATCH_PARENT,
            if (giftPlayArea == SwfInfo.GIFT_PLAY_AREA_BOTTOM_HALF) Gravity.BOTTOM else Gravity.TOP)
    }

    /**
     * The queue is cleared before markAnimFinished so that its peek finds nothing and posts no
     * further play. Removing every mainHandler callback also cancels pending H5 timeouts.
     */
    fun clearAll() {
        pendingQueue.clear()
        markAnimFinished()

        mainHandler?.removeCallbacksAndMessages(null)
        giftContainer?.let { container ->
            val animView = container.findViewById<SVGAImageView>(R.id.svgaGift)
            clearSvgaView(animView)
            val mp4View = giftContainer?.findViewById<AnimView?>(R.id.mp4View)
            mp4View?.stopPlay()
            releaseWebView()
        }
    }

    /**
     * Acts only when a() returns true. Clearing the callback means the next SVGA completion
     * installs a fresh one.
     */
    private fun clearSvgaView(animView: SVGAImageView) {
        if (animView.a()) {
            animView.a(true)
            ClearUtils.clearSvgaView(animView)
            animView.callback = null
            animView.setVisibility(View.GONE)
        }
    }

    /**
     * MP4 failures are reported under the path "mp4", because the file path is not available here,
     * and then release the busy flag.
     */
    override fun onFailed(errorType: Int, errorMsg: String?) {
        Log.e(logTag, "onFailed errorType=" + errorType + " errorMsg=" + errorMsg)
        reportError("mp4", "onFailed errorType=" + errorType + " errorMsg=" + errorMsg);
        markAnimFinished()
    }

    override fun onVideoComplete() {
        markAnimFinished()
    }

    /**
     * Keeps the interface's default decision for the video config.
     */
    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        return super.onVideoConfigReady(config)
    }

    /**
     * A destroyed player counts as finished, so the queue continues.
     */
    override fun onVideoDestroy() {
        markAnimFinished()
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
    }

    override fun onVideoStart() {
        LogUtils.logInfo(logTag,"开始播放mp4 gift onVideoStart")

    }

    /**
     * Receipt of each item is sent through the error-reporting channel with event_type
     * gift_play_receive and flushed at once.
     */
    private fun reportReceive(savePath: String) {
        val param = EventParam()
        param.event = "gift_play"
        param.event_type = "gift_play_receive"
        param.content = savePath
        MemeReporter.instance.e(param)
        MemeReporter.instance.flush()
    }

    /**
     * Each error is flushed immediately rather than batched.
     */
    private fun reportError(savePath: String, content: String) {
        val param = EventParam()
        param.event = "gift_play"
        param.event_type = "gift_play_error"
        param.content = "path = " + savePath + " errmsg = " + content;
        MemeReporter.instance.e(param)
        MemeReporter.instance.flush()
    }

    /**
     * Teardown for the owner, matching the ROOM_ONDESTORY path: unregister, then clear all
     * players.
     */
    fun release() {
        DataChangeNotification.getInstance().removeObserver(this);
        clearAll()
        releaseWebView()
    }

    private fun onMemoryPressure() {
    }



    /**
     * Sends the animplayer's own log output to LogUtils with its debug output off. The throwable
     * variant logs only the message.
     */
    private fun initAnimLog() {
        ALog.isDebug = false
        ALog.log = object : IALog {
            override fun i(tag: String, msg: String) {
                LogUtils.logInfo(tag, msg)
            }

            override fun d(tag: String, msg: String) {
                LogUtils.logInfo(tag, msg)
            }

            override fun e(tag: String, msg: String) {
                LogUtils.logError(tag, msg)
            }

            override fun e(tag: String, msg: String, tr: Throwable) {
                LogUtils.logError(tag, msg)
            }
        }
    }
    /**
     * Empty implementations of every SVGACallback method, so a subclass overrides only what it
     * needs, as the completion path does with b().
     */
    open class BaseSVGACallback : SVGACallback {
        override fun a() {
        }

        override fun a(frame: Int, percentage: Double) {
        }

        override fun b() {
        }

        override fun c() {
        }
    }

    private fun playMp4(swf: SwfInfo, savePath: String) {
        // If the AnimView is still running, the polled item is dropped rather than requeued.
        val animView = giftContainer?.findViewById<AnimView?>(R.id.mp4View)?:return
        if (animView.isRunning()) {
            LogUtils.logInfo(logTag,"mp4gift isplaying right now,cannot play current gift before previous mp4 play finished ")
            return
        }
        // The file is looked up by file name in the MP4 cache directory; only a cached file is
        // played.
        val savePathmd5 = UrlUtils.getFileName(savePath)
        val savePathStr = ShowConfig.getMp4CacheDir() + File.separator + savePathmd5
        animView.visibility = View.VISIBLE
        animView.setScaleType(if (swf.isSelfAdaption) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER)
        val savePathFile = File(savePathStr)
        if (savePathFile.exists()) {
            markAnimStarted()
            // Marked busy only when the file exists, and startPlay is called on a ThreadManager
            // worker. A missing file is logged, the view hidden and the queue continued.
            ThreadManager.getInstance().execute(Runnable { animView.startPlay(savePathFile) })
        } else {
            LogUtils.logError(logTag, savePathFile.getAbsolutePath() + ", mp4 file notfound,gift play failed")
            animView.visibility = View.GONE
            markAnimFinished()
        }

    }

    /**
     * Draws a transparent color into a new toAutoSizePixels(1)-square ARGB_8888 bitmap. Every call
     * creates a new bitmap and stores it in defaultBitmap.
     */
    private fun createDefaultBitmap(): Bitmap? {
        val colorDrawable =
            ColorDrawable()
        colorDrawable.color = ContextCompat.getColor(appContext, com.faceunity.R.color.transparent)
        val bmp = Bitmap.createBitmap(
            DisplayUtils.toAutoSizePixels(1),
            DisplayUtils.toAutoSizePixels(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bmp)
        colorDrawable.setBounds(
            0,
            0,
            DisplayUtils.toAutoSizePixels(1),
            DisplayUtils.toAutoSizePixels(1)
        )
        colorDrawable.draw(canvas)
        defaultBitmap = bmp
        if (defaultBitmap == null) {
            LogUtils.logError(logTag, "bitmapdefault ==null mp4 gift play failed")
        }
        return defaultBitmap
    }
    private fun markAnimStarted() {
        isAnimating = true
        LogUtils.logInfo(logTag,"动画开始播放")
        // Records the start time used by the staleness check and the H5 repeat window.
        animStartTime = System.currentTimeMillis();
    }

    /**
     * Resetting animStartTime to 0 closes the H5 repeat window. The next play is posted through
     * giftContainer, so it runs on the main thread after the current callback returns, and only
     * while the queue is non-empty.
     */
    private fun markAnimFinished() {
        isAnimating = false
        animStartTime = 0
        val peek = pendingQueue.peek()
        LogUtils.logInfo(logTag,"动画停止播放 " + (peek == null))
        if (peek != null) {
            this.giftContainer?.post {
                playNextSwf()
            }
        }
    }
    /**
     * A flag older than timeoutMillis is reported as not running but is not cleared. For example,
     * a start at t checked at t+9000 gives 9000 > 8000, so playNextSwf proceeds.
     */
    private fun isAnimationRunning(): Boolean {
        if (isAnimating) {
            val nowTime = System.currentTimeMillis()
            if ((nowTime - animStartTime) > timeoutMillis) {
                LogUtils.logInfo(logTag,"播放时间过长" + (nowTime - animStartTime) / 1000 + " 超过阈值5秒")
                return false
            }
        }
        return isAnimating
    }

    /**
     * The swf argument is not used; the lookup is always the svgaGift view in giftContainer.
     */
    private fun findSvgaView(swf: SwfInfo): SVGAImageView? {
        return giftContainer?.findViewById<SVGAImageView>(R.id.svgaGift)
    }


}
