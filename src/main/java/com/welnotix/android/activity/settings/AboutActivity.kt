/*
 * Runs the About screen: a version label, agreement and policy pages, an app-market rating link,
 * an update check and hidden debug toggles. onCreate sets this activity as the click listener for
 * most rows, and onClick dispatches on the view id. The update row instead uses clickDelay to call
 * checkAppUpdate, whose async callback either opens an update dialog or shows a toast. Taps on the
 * app icon are counted twice: by a ten-tap helper set up in debug() and by the
 * clickCount/timeMillis fields in onClick. The lifecycle overrides only wrap their super calls
 * with instrumentation begin/end hooks.
 */
package com.welnotix.android.activity.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.activity.user.account.OtherSettingActivity
import com.welnotix.android.cloudapi.data.NewUserGroup
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.TouchListenerCountHelper
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.DebugUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PreferenceUtils
import com.welnotix.android.utils.VersionUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.dialog.PPUpdateDialog
import com.welnotix.android.widget.window.FloatWindowManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.bean.AppUpdateInfoData
import com.elvedor.android.bean.AppUpdateInfoResult
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class AboutActivity : BaseTitleBarActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var mUpdate: Boolean = false
    private var mVersionTxt: TextView? = null
    private var newUserGroupResult: NewUserGroup? = null
    /**
     * Tap counter and window start for the icon gesture in onClick. Both are reset to zero
     * together, and a zero in either means no counting window is open.
     */
    private var clickCount = 0
    private var timeMillis: Long = 0

    private val FUNCTION_INTRO_URL: String = "http://www.company.example/mobile/notice/223"
    private val COMMUNITY_CONVENTION_URL: String = "http://www.company.example/mobile/notice/222"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so base-class setup is inside the trace that
        // activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_about)
        findViewById<View>(R.id.id_settings_advise_layout).setOnClickListener(this)
        findViewById<View>(R.id.id_settings_help_layout).setOnClickListener(this)

        findViewById<View>(R.id.A074b001).setOnClickListener(this)
        findViewById<View>(R.id.A074b003).setOnClickListener(this)
        // Uses a safe call because this view may be absent from the layout, so the listener is set
        // only when the view exists.
        findViewById<View>(R.id.userManagerProtocal)?.setOnClickListener(this)
        findViewById<View>(R.id.A074b005).setOnClickListener(this)
        findViewById<View>(R.id.rlNewUser).setOnClickListener(this)
        findViewById<View>(R.id.rlOther).setOnClickListener(this)
        findViewById<View>(R.id.rlDebug).setOnClickListener(this)
        // The debug row is made visible only when this config check passes. Otherwise it keeps the
        // visibility from the layout.
        if (EnvironmentUtils.Config.k()) {
            findViewById<View>(R.id.rlDebug).visibility = View.VISIBLE
        }
        backBtnId = "A074b007"
        val mPackageName = VersionUtils.getServerLabel(this)
        findViewById<TextView>(R.id.id_ttshow_version).text = mPackageName
        mVersionTxt = findViewById(R.id.version_hint)


        findViewById<View>(R.id.app_icon_view).setOnClickListener(this)

        // The row is hidden here, but debug() still attaches a seven-tap listener to it.
        findViewById<View>(R.id.A074b004).visibility = View.GONE

        val rlCheckUpdate = findViewById<RelativeLayout>(R.id.rlCheckUpdate)
        // This row is not in the when block of onClick. Its clicks reach checkAppUpdate only
        // through the clickDelay wrapper.
        rlCheckUpdate.clickDelay {
            checkAppUpdate()
        }

        // Must run after setContentView, because it looks up views by the same ids.
        debug()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun debug() {
        TouchListenerCountHelper.setMultiTapListener(findViewById(R.id.A074b004), 7) {
            if (!EnvironmentUtils.Config.k()) {
            }
            false
        }
        // Ten taps on the icon toggle debug mode and set the environment config. Only after that
        // are the HTTP client reset and logging reopened, so both are rebuilt after the config
        // changes. A toast then shows the returned mode.
        TouchListenerCountHelper.setMultiTapListener(findViewById(R.id.app_icon_view), 10) {
            val openDebugMode = DebugUtils.toggleDebugMode()
            EnvironmentUtils.Config.a(this@AboutActivity.applicationContext, true)
            HttpRequest.resetClient()
            LogUtils.reopen(this@AboutActivity)
            PromptUtils.showToast("开启调试 --$openDebugMode--")
            false
        }
        // The label is chosen once, at creation, from whether the float window is showing.
        // Toggling the window in onClick does not update it.
        if (FloatWindowManager.isFloatWindowShowing()) {
            val tvDebug = findViewById<TextView>(R.id.tvDebug)
            tvDebug.text = "关闭调试悬浮框"
        }
    }


    override fun onClick(v: View) {
        // The enter and exit calls bracket the whole when dispatch, so exit and the analytics
        // click tracking run after every branch, including ids that match nothing.
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.A074b001 -> {
                // Opens the app's market listing with ACTION_VIEW. NEW_TASK lets whatever app
                // handles it start in its own task.
                val uri = Uri.parse("market://details?id=com.welnotix.android")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If no installed app handles the market URI, startActivity throws. The exception
                // is caught and a toast is shown instead of crashing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    PromptUtils.showToast("您的手机没有安装应用市场，无法评分！")
                }

            }
            R.id.A074b003 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("A074b003")
                // Each agreement row opens BannerActivity with the same two extras, title and
                // click_url. Only their values differ.
                Intent(this, BannerActivity::class.java).apply {
                    putExtra("title", getString(R.string.community_convention))
                    putExtra("click_url", AgreementPopHelper.getUserAgreementUrl())
                    startActivity(this)
                }
            }
            R.id.A074b005 -> {
                Intent(this, BannerActivity::class.java).apply {
                    putExtra("title", "隐私政策")
                    putExtra("click_url", AgreementPopHelper.getPrivacyPolicyUrl())
                    startActivity(this)
                }

                SensorsAutoTrackUtils.getInstance().trackElementId("A074b005")
            }
            R.id.rlNewUser -> {
                // Records the tap only; this row opens nothing.
                SensorsAutoTrackUtils.getInstance().trackElementId("A074b008")
            }
            R.id.rlOther -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("A074b006")
                startActivity(Intent(this, OtherSettingActivity::class.java))
            }
            R.id.app_icon_view -> {
                // A window opens on the first tap. Example: taps at 0, 200 and so on up to 1400 ms
                // stay within 1500 ms of the first, so the tenth one toggles the flag. A tap at
                // 1600 ms resets both fields without being counted, and the next tap starts a new
                // window.
                if (timeMillis == 0L || clickCount == 0) {
                    timeMillis = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - timeMillis <= 1500L) {
                    if (++clickCount >= 10) {
                        clickCount = 0
                        timeMillis = 0L
                        // Reads the stored flag and writes back its negation, so each completed
                        // gesture flips it, and the toast reports the new state.
                        val deduced = !PreferenceUtils.getInstance().getBoolean("super_user_mode")
                        PreferenceUtils.getInstance().putBoolean("super_user_mode", deduced)
                        PromptUtils.showToast("开挂模式：${if (deduced) "开" else "关"}")
                    }
                } else {
                    clickCount = 0
                    timeMillis = 0L
                }

            }

            R.id.rlDebug -> {
                // Toggles the debug float window according to its current state.
                if(FloatWindowManager.isFloatWindowShowing()) {
                    FloatWindowManager.closeFloatWindow()
                } else {
                    FloatWindowManager.openFloatWindow(this)
                }
            }
            R.id.userManagerProtocal -> {
                Intent(this, BannerActivity::class.java).apply {
                    putExtra("title", getString(R.string.user_manager_agreement))
                    putExtra("click_url", AgreementPopHelper.getUserManagementUrl())
                    startActivity(this)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    private fun checkAppUpdate(){
        // The request is enqueued asynchronously with the activity passed in. Only one of the two
        // callbacks below handles the outcome.
        RetrofitRepo.getPpApiService().getAppVersionInfoV2().enqueue(this@AboutActivity, object : RequestCallback<AppUpdateInfoResult> {

            override fun onRequestFailure(result: AppUpdateInfoResult?) {
                showServerMessage(result)
            }

            override fun onRequestSuccess(result: AppUpdateInfoResult?) {
                showUpdateResult(result)
            }

            private fun showUpdateResult(result: AppUpdateInfoResult?) {
                val data: AppUpdateInfoData? = result?.data
                // The dialog appears only when a result and its data exist, upgrade is true and
                // download_url is non-empty. A success with anything else, including a null
                // result, is reported as already up to date.
                if (result != null && data != null && data.upgrade && !TextUtils.isEmpty(data.download_url)) {
                    val updateDialog = PPUpdateDialog(this@AboutActivity)
                    updateDialog.bindUpdateInfo( result)
                    updateDialog.show()
                } else {
                    PromptUtils.showToast("当前已经是最新版本")
                }
            }

            private fun showServerMessage(result: AppUpdateInfoResult?) {
                val message = result?.serverMsg
                // On failure, the server message is shown when present. Otherwise the same
                // up-to-date text is used, so a failed check reads like no update.
                val content = message ?: "当前已经是最新版本"
                PromptUtils.showToast(content)
            }
        })
    }
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Every touch goes to the gesture instrumentation first. The return value is the one from
        // normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        return super.onKeyDown(i, keyEvent)
    }

    override fun onRestart() {
        // Restart and resume each wrap super with a begin hook before it and an end hook after it.
        NBSAppInstrumentation.activityRestartBeginIns(AboutActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AboutActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told about start and stop before the super call in both methods.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
