/*
 * Hosts a web page in a hybrid web view whose script can call native code through JsApi, and shows
 * a loading dialog while each page loads. initViews sets the view up, adds it to the mFMRoot
 * layout, loads the evaluation URL and, 200 ms later, checks camera and microphone permissions.
 * Denied permissions are recorded in needPermission, and a dialog sends the user to this app's
 * system settings page while setting goPermissSettingFlag. onResume uses that flag and list to
 * report the result when the user comes back. Finishing, going back or being destroyed clears
 * PPLiveCommend's evaluate data and tears the web view down.
 */
package com.elvedor.android.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.hybrid.dsbridge.api.JsApi
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.dialog.PPTipDialog
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

@NBSInstrumented
class EvaluateActivity : LocalActivity() {

    private val TAG = "EvaluateActivity"

    /**
     * Built on first access with match-parent layout params, so it fills the container it is added
     * to in initViews. Every later access returns this same instance.
     */
    val mDXWeb: DX5WebView by lazy {
        val mWebParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        DX5WebView(this).apply {
            layoutParams = mWebParams
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Set only when the settings screen is opened from the permission dialog, so onResume reports
     * a result only after that round trip and not on every resume.
     */
    private var goPermissSettingFlag = false
    /**
     * Holds the permissions denied at the last check. doCheckAudioAndCamera rebuilds it, and
     * onResume checks exactly these again.
     */
    val needPermission: MutableList<String> = ArrayList()

    /**
     * Codes passed to showPermissionTipsDlg to pick the dialog text.
     */
    companion object {
        val NO_CAMERA_PERMISSION = 256    // 没有摄像头权限
        val NO_MIC_PERMISSION = 257       // 没有麦克风权限
        val NO_MIC_CAMERA_PERMISSION = 258   // 没有麦克风和摄像头权限
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared first, so a later resume shows no toast. For example, if the list
        // holds only CAMERA and it is now granted, findDeniedPermissions returns empty and the
        // camera success toast is shown.
        if (goPermissSettingFlag) {
            goPermissSettingFlag = false
            // If any listed permission is still denied, the failure toast is shown, even when the
            // other one was granted.
            if (PermissionUtils.findDeniedPermissions(
                    this,
                    needPermission.toTypedArray()
                ).isNotEmpty()
            ) {
                PromptUtils.showToast("授权失败")
            } else if (needPermission.contains(Manifest.permission.CAMERA)
                && needPermission.contains(Manifest.permission.RECORD_AUDIO)
            ) {
                PromptUtils.showToast("已成功开启麦克风和摄像头权限")
            } else if (needPermission.contains(Manifest.permission.CAMERA)) {
                PromptUtils.showToast("已成功开启摄像头权限")
            } else {
                // When the flag is set the list is never empty, because the dialog is shown only
                // after something was added. Reaching this branch therefore means the list held
                // RECORD_AUDIO alone.
                PromptUtils.showToast("已成功开启麦克风权限")
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // 设置JsApi,为js与java交互通道
        mDXWeb.addJavascriptObject(JsApi(this, this), null)
        mDXWeb.x5WebViewExtension?.setScrollBarFadingEnabled(false)
        val webSettings = mDXWeb.settings
        webSettings.javaScriptEnabled = true
        // 设置WebView缩放
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        // 设置视口宽度
        webSettings.useWideViewPort = true
        // 加载“概览”
        webSettings.loadWithOverviewMode = true
        // 默认缓存模式
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // 拼接UA
        val userAgent = webSettings.userAgentString + EnvironmentUtils.getUserAgentSuffix()
        // The suffix is appended to the web view's default user agent rather than replacing it.
        webSettings.userAgentString = userAgent

        ReactJSObject(this).setJSObject(mDXWeb)
        mDXWeb.webViewClient = object : NBSWebViewClientX5() {

            // Each page start shows the loading dialog and each page finish dismisses it, so the
            // dialog is open exactly while a page is loading.
            override fun onPageStarted(webView: WebView, url: String, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                PromptUtils.showLoadingDialogResource(this@EvaluateActivity, com.faceunity.R.string.doing_loading)

            }

            override fun onPageFinished(tencentWebView: WebView, url: String) {
                super.onPageFinished(tencentWebView, url)
                PromptUtils.dismissLoadingDialog()
            }
        }
        mDXWeb.openCache()
        // The view is added to mFMRoot from activity_evaluate only after it has been fully
        // configured.
        findViewById<LinearLayout>(R.id.mFMRoot).addView(mDXWeb)
        // The page load and the permission check start together; the check runs after a delay, so
        // its dialog appears over the page that is loading.
        load()
        checkIfAudioAndCameraPermission()
    }


    private fun load() {
        try {
            // For example, in a family room the URL becomes EVALUATE_URL followed by
            // "?from=family". The "?" makes this the first query parameter. Any exception is
            // printed and swallowed, so the web view is left without a page.
            var url = PPConstant.EVALUATE_URL
            if (VoiceChatRoom.instance.isJoined) {
                url = "$url?from=family"
            }
            LogUtils.logError("StreamManager", "加载评价页面，地址为：$url")
            mDXWeb.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every finish, so the shared evaluate data is cleared however the screen closes.
        PPLiveCommend.evaluateData = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed, then removed from its container. If a voice room is still
        // active, PP_VOICE_ROOM_AGAIN_ENTER is posted so its listeners can react once this screen
        // is gone.
        mDXWeb.destroy()
        findViewById<LinearLayout>(R.id.mFMRoot).removeAllViews()
        if (VoiceChatRoom.instance.isJoined) {
            DataChangeNotification.getInstance()
                .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
        }
    }

    override fun onBackPressed() {
        // Tears down the view and clears the evaluate data before super.onBackPressed finishes the
        // activity. finish and onDestroy then run their own steps as well.
        findViewById<LinearLayout>(R.id.mFMRoot).removeAllViews()
        mDXWeb.destroy()
        PPLiveCommend.evaluateData = null
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // orientation() runs before the base onCreate.
        orientation()
        super.onCreate(savedInstanceState)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // While isRequestedOrientation is true, every request is dropped, so the orientation
        // already set cannot be changed by later calls.
        if (isRequestedOrientation()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }


    private fun checkIfAudioAndCameraPermission() {
        // Posted to the main looper, so the check and its dialog run on the UI thread 200 ms after
        // initViews.
        Handler(Looper.getMainLooper()).postDelayed({ doCheckAudioAndCamera() }, 200)
    }

    private fun doCheckAudioAndCamera() {
        val allNeedPermission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
        val noPermissions = PermissionUtils.findDeniedPermissions(
            this,
            allNeedPermission
        )
        // The combined case is tested first, so only one dialog is shown. With both permissions
        // denied, both go into the list with the combined code. With both granted, the list stays
        // empty and no dialog appears.
        needPermission.clear()
        if (noPermissions.contains(Manifest.permission.CAMERA)
            && noPermissions.contains(Manifest.permission.RECORD_AUDIO)
        ) {
            needPermission.add(Manifest.permission.CAMERA)
            needPermission.add(Manifest.permission.RECORD_AUDIO)
            showPermissionTipsDlg(NO_MIC_CAMERA_PERMISSION)
        } else if (noPermissions.contains(Manifest.permission.CAMERA)) {
            needPermission.add(Manifest.permission.CAMERA)
            showPermissionTipsDlg(NO_CAMERA_PERMISSION)
        } else if (noPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            needPermission.add(Manifest.permission.RECORD_AUDIO)
            showPermissionTipsDlg(NO_MIC_PERMISSION)
        }

    }


    /**
     * Builds a red-highlighted title and a message that names the settings path, then shows a
     * dialog that cannot be cancelled. An unknown code leaves title and content null.
     */
    private fun showPermissionTipsDlg(permissionType: Int) {
        var title: Spannable? = null
        var content: SpannableStringBuilder? = null
        when (permissionType) {
            NO_CAMERA_PERMISSION -> {
                // Span 7 to 10 colours characters 7 to 9, which are the three characters naming
                // the camera. The first seven characters of the title are left plain.
                title = SpannableString("检测到尚未开启摄像头权限")
                title.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    7,
                    10,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The message is put together as plain body text, then the red settings path, the
                // red app name, the plain "中开启", and finally the red permission name.
                content = SpannableStringBuilder("这会造成对方无法看到你的画面\n请前往")
                var spannableString = SpannableString("设置 - 应用权限 - ")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)

                spannableString = SpannableString(getString(com.lihang.R.string.app_name))
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
                content.append("中开启")

                spannableString = SpannableString("摄像头")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
            }
            NO_MIC_PERMISSION -> {
                title = SpannableString("检测到尚未开启麦克风权限")
                title.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    7,
                    10,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content = SpannableStringBuilder("这会造成对方无法听到你的声音\n请前往")
                var spannableString = SpannableString("设置 - 应用权限 - ")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)

                spannableString = SpannableString(getString(com.lihang.R.string.app_name))
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
                content.append("中开启")

                spannableString = SpannableString("麦克风")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
            }
            NO_MIC_CAMERA_PERMISSION -> {
                title = SpannableString("检测到尚未开启麦克风和摄像头权限")
                // Here the span runs from 7 to 14, covering all seven characters that name both
                // the microphone and the camera.
                title.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    7,
                    14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                content = SpannableStringBuilder("这会造成对方无法听到你的声音，看到你的画面\n请前往")

                var spannableString = SpannableString("设置 - 应用权限 - ")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)

                spannableString = SpannableString(getString(com.lihang.R.string.app_name))
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
                content.append("中开启")

                spannableString = SpannableString("麦克风和摄像头")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF5454")),
                    0,
                    spannableString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content.append(spannableString)
            }
            else -> {
            }
        }

        // The only action is the positive button. It opens the system application details screen
        // for this package, then sets goPermissSettingFlag so onResume checks the result when the
        // user returns.
        PPTipDialog.DialogStepBuilder.create().setContext(this).createTitleSteps(title).createContentSteps(content).withCancelable(false)
            .setConfirmText("去设置").setConfirmListener {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Uri.fromParts produces a package:<name> URI, which is the form
                // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick the app.
                intent.data = Uri.fromParts("package", packageName, null)
                this.startActivity(intent)
                goPermissSettingFlag = true
            }.build().show()
    }
}
