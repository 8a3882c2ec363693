/*
 * Hosts a WebView page opened from an Intent. initData reads the title and target URL from extras,
 * falls back to a notice page built from an id, and appends the user's access token; onCreate then
 * configures the WebView and loads that URL. A custom web client routes navigations: app-scheme
 * links open through the system or the login screen, a close link refreshes user info and
 * finishes, plain-http apk links go to the download manager, other non-web schemes go to external
 * handlers, and cached H5 resources are served locally. The action-bar back, close and share
 * buttons go through onClick, and WeChat share problems are reported as toasts through a message
 * handler keyed by integer codes.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.cache.H5ResourceManager
import com.welnotix.android.hybrid.dsbridge.api.JsApi
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.widget.GameMallHelpPopWindow
import com.welnotix.android.widget.common.IFontTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.elvedor.android.wxapi.ShareApiFactory
import com.elvedor.android.wxapi.ShareInfoResult
import com.elvedor.android.wxapi.api.ApiCallback
import com.elvedor.android.wxapi.api.WeChatApi
import com.elvedor.android.wxapi.dialog.ShareSelectDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.layout_primeval_webview.*

import java.io.File

@NBSInstrumented
class PrimevalWebViewActivity : ActionBarActivity(), View.OnClickListener {
    /**
     * Set from the "show_help" extra in initData; when true the share button shows a help icon and
     * opens the help popup instead of the share dialog.
     */
    private var mShowHelpBtn: Boolean = false
    /**
     * Title from the "title" extra; used as the action-bar title, as the share-title fallback, and
     * compared with the game-mall string to allow the help popup.
     */
    private var mTitle: String? = null
    /**
     * Starts as the "click_url" extra, may be replaced by a notice URL and gain an access_token
     * parameter, then has placeholders substituted in onCreate just before loading.
     */
    private var mClickUrl: String? = null
    /**
     * Nickname of the logged-in user, read in onCreate; when non-empty, doShare uses it instead of
     * the title from the share URL.
     */
    private var mUserName: String? = null
    private var doFinish = false
    /**
     * When true (the default), onPageFinished replaces the action-bar title with the loaded page's
     * own title.
     */
    private var userH5Title = true
    /**
     * Kept so that a second tap on the help button can dismiss this popup and clear the reference.
     */
    private var mHelpPopupWindow: GameMallHelpPopWindow? = null
    public override fun onCreate(savedInstanceState: Bundle?) {
        
        // Tracing starts before super.onCreate so the whole creation is measured; both exit paths
        // below call activityCreateEndIns to close it.
        NBSTraceEngine.startTracing(javaClass.name)
          
        super.onCreate(savedInstanceState)
        report = false
        // If inflating the layout throws, the activity finishes before touching webView, because
        // the synthetic view references depend on this layout.
        try {
            setContentView(R.layout.layout_primeval_webview)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }

        // Must run before the WebView setup below, because it fills mClickUrl and sets the initial
        // title.
        initData()
        val hideShare = intent.getBooleanExtra("hide_share", false)
        val showActionBar = intent.getBooleanExtra("show_action_bar", true)
        if (!showActionBar) {
            hideActionBar()
        }
        doFinish = intent.getBooleanExtra("finish", false)
        userH5Title = intent.getBooleanExtra("user_h5_title", true)
        // The share view is visible unless "hide_share" is true, and its clicks go to onClick
        // together with back and close.
        actionBarController.setShareVisible(!hideShare)
        actionBarController.shareView.setOnClickListener(this)

        if (UserUtils.isLoggedIn()) {
            mUserName = UserUtils.getUserInfoResult().data.nickName
        }
        // Page loads bypass the HTTP cache; static H5 assets can still come from the local cache
        // through shouldInterceptRequest.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Exposes JsApi to page scripts in the default namespace.
        webView.addJavascriptObject(JsApi(this, this), null)
        webView.webViewClient = object : NBSWebViewClient() {
            // Returning true means the app handled the URL itself and the WebView does not load
            // it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (!url.isNullOrEmpty()) {
                    // Any URL beginning with "mmshow" enters this branch, including the longer
                    // prefixes listed.
                    if (url.startsWith("mmshow-pay")
                        || url.startsWith("mmshow")
                        || url.startsWith("mmshow-mobile")
                        || url.startsWith("mmshow-userzone")
                    ) {
                        if (!url.startsWith("mmshow-pay") && !url.startsWith("mmshow-userzone")) {
                            if (LiveCommonData.isLiving() || LiveCommonData.isStarLive()) {
                                return true
                            }
                        }
                        // A logged-out user is sent to the login screen instead of the link;
                        // either way this activity finishes once the intent resolves, and an
                        // unresolvable intent only shows a toast.
                        val intent = if (UserUtils.isLoggedIn()) Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        ) else Intent(
                            this@PrimevalWebViewActivity,
                            EntryLoginActivity::class.java
                        )
                        if (intent.resolveActivity(packageManager) != null) {
                            view?.context?.startActivity(intent)
                            finish()
                        } else {
                            PromptUtils.showToastResource(R.string.not_install_app)
                        }

                        return true
                    } else if (url.startsWith("android://close")) {
                        CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_INFO))
                        finish()
                        return true
                    } else if (url.startsWith("http")) {
                        // Only plain-http URLs ending in ".apk" are downloaded, into the public
                        // Downloads folder under the URL's cache key; a second tap while that path
                        // is still downloading only shows a toast. An empty key lets the URL fall
                        // through to the default handling at the end.
                        if (url.startsWith("http://") && url.endsWith(".apk")) {
                            val key = UrlUtils.cacheKey(url)
                            if (!StringUtils.isEmpty(key)) {
                                val filePath =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + key
                                if (!DownloadManager.getInstance()
                                        .isDownloading(filePath)
                                ) {
                                    DownloadManager.getInstance().dispatchDownload(
                                        url, filePath,
                                        "apk"
                                    )
                                } else {
                                    PromptUtils.showToast("正在下载，请稍后。。")
                                }
                                return true
                            }
                        }
                    } else if (url.startsWith("http://") || url.startsWith("https://")) {
                        return super.shouldOverrideUrlLoading(view, url)
                    } else {
                        // Any other scheme, such as tel: or a third-party app link, is handed to
                        // the system in a new task; a failed start is only logged and the page
                        // stays.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        if (intent.resolveActivity(packageManager) != null) {
                            try {
                                view?.context?.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            PromptUtils.showToastResource(R.string.not_install_app)
                        }
                        return true
                    }
                }
                // Null or empty URLs and http URLs that are not downloaded get the default WebView
                // behaviour.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A loading dialog is shown on each page start and dismissed in onPageFinished.
                PromptUtils.showLoadingDialogResource(
                    this@PrimevalWebViewActivity,
                    com.faceunity.R.string.doing_loading
                )
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Resumes the WebView and its JavaScript timers each time a page finishes loading.
                webView.onResume()
                webView.resumeTimers()
                PromptUtils.dismissLoadingDialog()
                actionBarController.setViewSwitcherVisible(false)
                // The page title replaces the action-bar title only when it is non-empty and
                // userH5Title is set, so an empty page title keeps the Intent title.
                val pageTitle = view?.title
                if (!pageTitle.isNullOrEmpty() && userH5Title) {
                    actionBarController.setTitle(pageTitle)
                }
            }

            // 离线缓存的H5静态资源
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // With no request URL or no cache entry the request goes to the network; otherwise
                // the cached stream is returned with its MIME type and UTF-8 encoding.
                val requestUrl = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
                val cached = H5ResourceManager.openCachedStream(requestUrl) ?: return super.shouldInterceptRequest(view, request)
                return WebResourceResponse(H5ResourceManager.getMimeType(requestUrl), "UTF-8", cached)
            }
        }
        try {
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.userAgentString = "MeMeBrowserNative/9.2.5 (Android)"
            // Any exception during setup or loading is caught and reported with a toast, leaving
            // the activity open with an empty page.
            mClickUrl = UrlUtils.replacePlaceholders(mClickUrl)

            LogUtils.d("PrimeWeb", "banner url:$mClickUrl")
            webView.loadUrl(mClickUrl!!)
        } catch (e: Exception) {
            PromptUtils.showToast("WebView初始失败")
            e.printStackTrace()
        }

        actionBarController.backView.setOnClickListener(this)
        actionBarController.closeView.setOnClickListener(this)

        
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Back walks the WebView history before closing the activity, close always finishes, and the
     * share button's action depends on mShowHelpBtn.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v);
        
        when (v?.id) {
            R.id.img_abc_back -> {
                if (webView.canGoBack()) {
                    webView.goBack()
                } else {
                    finish()
                }
            }
            R.id.img_abc_close -> {
                finish()
            }
            R.id.img_abc_share -> {
                if (mShowHelpBtn) {
                    showHelpInfoPopWindow()
                } else {
                    showSelectDialog()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        /**
         *此埋点用于捕捉用户点击控件的行为
         */
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Shares the current page with mTitle and the default image; an empty URL or one shorter than
     * five characters shows nothing. The dialog is attached to whichever activity ActivityManager
     * reports as current, and nothing is shown if there is none.
     */
    private fun showSelectDialog() {
        if (!StringUtils.isEmpty(webView.url) && (webView.url?.length ?: 0) >= 5) {
            val shareInfo =
                initShareInfo(mTitle, webView.url, null) // 设置shareImage空，使用默认图片
            if (ActivityManager.getInstance().getCurrentActivity() != null) {
                ShareSelectDialog(
                    ActivityManager.getInstance().getCurrentActivity(),
                    shareInfo,
                    1
                ).show()
            }
        }
    }

    /**
     * Toggles the help popup anchored at the back view, only while the activity is not finishing
     * and the title equals the game-mall string; a tap while it is showing dismisses it and drops
     * the reference.
     */
    private fun showHelpInfoPopWindow() {
        if (isFinishing) {
            return
        }
        if (mTitle.isNullOrEmpty() || mTitle != getString(R.string.my_info_game_mall)) {
            return
        }
        if (mHelpPopupWindow?.isShowing == true) {
            mHelpPopupWindow?.dismiss()
            mHelpPopupWindow = null
        } else {
            mHelpPopupWindow = GameMallHelpPopWindow(this)
            mHelpPopupWindow?.showHelp(actionBarController.backView)
        }
    }

    /**
     * Reads the Intent extras into fields and builds the final URL before onCreate loads it; with
     * no Intent it returns early and leaves mClickUrl null.
     */
    private fun initData() {
        val intent = intent
        if (intent != null) {
            mTitle = intent.getStringExtra("title")
            mClickUrl = intent.getStringExtra("click_url")
        } else {
            return
        }

        actionBarController.setTitle(mTitle)

        // With no click_url, a notice page URL is built from the web base URL and the "id" extra,
        // which defaults to 0.
        if (StringUtils.isEmpty(mClickUrl)) {
            mClickUrl =
                APIConfig.getWwwUrl() + getString(R.string.notice_url, getIntent().getLongExtra("id", 0L))
        }

        mShowHelpBtn = intent.getBooleanExtra("show_help", false)
        // The share view is reused as the help button by making it visible and swapping its icon
        // text.
        if (mShowHelpBtn) {
            findViewById<View>(R.id.img_abc_share).visibility = View.VISIBLE
            (findViewById<View>(R.id.img_abc_share) as IFontTextView).setText(resources.getString(R.string.icon_font_help))
        }

        if (UserUtils.hasAccessToken() && !mClickUrl!!.contains("access_token")) {
            val sb = StringBuilder(mClickUrl!!)
            sb.append(if (sb.indexOf("?") != -1) "&" else "?").append("access_token=").append(
                UserUtils.getAccessToken()
            )
            mClickUrl = sb.toString()
        }
    }

    /**
     * Reads title, target_url and pic_url from the query of a share URL, prefers the user's
     * nickname as title, and passes the result to shareToWx; any exception is logged and the share
     * is dropped.
     */
    private fun doShare(url: String, shareType: KeyConfig.ShareType?) {
        val uri = Uri.parse(url)
        if (uri != null) {
            try {
                var title: String? = uri.getQueryParameter("title")
                var targetUrl: String? = uri.getQueryParameter("target_url")
                var shareImage: String? = uri.getQueryParameter("pic_url")
                if (!StringUtils.isEmpty(mUserName)) {
                    title = mUserName!!
                }
                val shareInfo = initShareInfo(title, targetUrl, shareImage)
                shareToWx(shareInfo, shareType)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Falls back to a fixed image when none is given and to mTitle when the title is empty.
     * access_token is removed from a non-empty target URL so the shared link does not carry the
     * user's token.
     */
    private fun initShareInfo(
        title: String?,
        targetUrl: String?,
        shareImage: String?
    ): ShareInfoResult {
        val shareInfo = ShareInfoResult()
        var image = shareImage
        if (image.isNullOrEmpty()) {
            image = "http://img.example/44/4/1499252333932.jpg"
        }
        var target = targetUrl
        if (!StringUtils.isEmpty(targetUrl)) {
            target = StringUtils.removeQueryParameter(targetUrl, "access_token")
        }
        shareInfo.setImageUrl(image)
        shareInfo.setLinkUrl(image)
        shareInfo.setTargetUrl(target)
        shareInfo.setTitle(if (title.isNullOrEmpty()) mTitle else title)
        shareInfo.setShareType(3)
        shareInfo.setLocalImagePath(null)
        return shareInfo
    }


    /**
     * Acts only when the factory returns a WeChat API; message 3 reports WeChat not installed and
     * 4 reports it installed but unavailable, otherwise the share runs asynchronously with no
     * callback. The share type set in initShareInfo is overwritten here.
     */
    private fun shareToWx(shareInfo: ShareInfoResult?, shareType: KeyConfig.ShareType?) {
        if (shareInfo == null) return
        shareInfo.setShareType(11)
        val api = ShareApiFactory.getInstance().createApi(shareType, this)
        if (api is WeChatApi) {
            if (api.isWxInstalled()) {
                if (!api.isAvailable()) {
                    mMessageHandler.sendEmptyMessage(4)
                } else {
                    api.shareAsync(shareInfo, null as ApiCallback?)
                }
            } else {
                mMessageHandler.sendEmptyMessage(3)
            }
        }
    }

    /**
     * Turns message codes into toasts on the thread the handler was created on; codes not listed
     * are ignored, and 241 also dismisses the loading dialog.
     */
    private val mMessageHandler = object : Handler() {
        private val runnableInspect = NBSRunnableInspect()

        override fun handleMessage(msg: Message) {
            // The inspect calls bracket each message so the tracing hook measures its handling.
            runnableInspect.preRunMethod()
            when {
                msg.what == 241 -> {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToastResource(R.string.upload_pic_failed)
                }
                msg.what == 2 -> PromptUtils.showToastResource(R.string.share_no_network)
                msg.what == 3 -> PromptUtils.showToastResource(R.string.no_wechat)
                msg.what == 4 -> PromptUtils.showToastResource(R.string.wechat_not_support_friend)
                msg.what == 5 || msg.what == 6 -> PromptUtils.showToastResource(R.string.local_song_no_share)
                msg.what == 7 -> PromptUtils.showToastResource(R.string.message_bug_share_failed)
            }
            runnableInspect.sufRunMethod()
        }
    }

    /**
     * The hardware back key walks WebView history first, matching the action-bar back button; only
     * with no history does the default handling run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        
        // Each touch is reported to the gesture tracing hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        
        return super.dispatchTouchEvent(ev)
    }

    override fun onRestart() {
        // Each lifecycle override here brackets its super call with the tracing begin and end
        // hooks, keeping the same order around the framework call.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name);
        super.onStop();
    }
}
