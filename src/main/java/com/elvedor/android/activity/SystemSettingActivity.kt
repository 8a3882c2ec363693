/*
 * Shows a settings screen with four switch rows for notifications, the floating window, battery
 * optimization and background running, plus a horizontal strip of guide images. initViews wires
 * each row's click to a system settings page or a permission request. onInitStatus queries each
 * current state and pushes it into the rows. It runs from onResume, so a user coming back from a
 * system page sees refreshed switches. The guide strip gets one of four fixed URL lists, chosen
 * once by RomUtils checks, and the lifecycle overrides put NBS tracing calls around each
 * superclass call.
 */
package com.elvedor.android.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.lzf.easyfloat.permission.rom.RomUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PromptUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.adapter.SystemSettingAdapter
import com.elvedor.android.base.LocalActivity
import com.welnotix.android.utils.NotificationUtils
import com.elvedor.android.utils.OpenAutoStartUtil
import com.elvedor.android.widget.SystemSettingItemView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_system_setting.*

@NBSInstrumented
class SystemSettingActivity : LocalActivity() {

    // Exposed through @JvmField as a plain JVM field with no Kotlin getter or setter.
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Passes every touch to the gesture instrument before normal dispatch; the result is whatever
    // the superclass dispatch returns.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_system_setting
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end call follows it, so the traced span
        // covers the whole base creation.
        NBSTraceEngine.startTracing(SystemSettingActivity@this.javaClass.name)
        // Assigned before super.onCreate, so the flag already holds true while the base creation
        // code runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Wires clicks before filling the guide strip; switch states are not set here but on every
    // resume.
    override fun initViews() {
        onInitClick()
        onSettingHint()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SystemSettingActivity@this.javaClass.name)
        super.onResume()
        // Runs on each resume, so a state changed in a system settings page is shown when the user
        // returns.
        onInitStatus()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun onInitClick() {

        // Tapping the title closes the screen; the analytics call still runs after finish(),
        // because finish() only requests the close.
        layout_title.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mItemNotify.setSystemListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            NotificationUtils.openNotificationSetting(this@SystemSettingActivity)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mItemFloat.setSystemListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // The float row is set from the callback's result, not at click time, so its switch
            // changes only when PermissionUtils reports back; the next resume reads it again
            // anyway.
            PermissionUtils.a(this@SystemSettingActivity, object : OnPermissionResult {
                override fun permissionResult(isOpen: Boolean) {
                    mItemFloat.setSystemOpen(isOpen)
                }
            })
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mItemBattery.setSystemListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            startIsIgnoringBatteryOptimizations()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mItemBackground.setSystemListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            OpenAutoStartUtil.openAutoStartSetting(this@SystemSettingActivity)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    private fun onInitStatus() {

        // Every row mirrors a live query with nothing cached, so each call reflects the current
        // system state.
        val notifyOpen = NotificationUtils.isNotificationEnabled(this@SystemSettingActivity)
        mItemNotify.setSystemOpen(notifyOpen)
        val floatOpen = PermissionUtils.a(this@SystemSettingActivity)
        mItemFloat.setSystemOpen(floatOpen)

        val mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // isIgnoringBatteryOptimizations exists only from API 23; on older systems the row is
        // hidden instead of showing a state.
        if (Build.VERSION.SDK_INT >= 23) {
            val isIgnoring = mPowerManager.isIgnoringBatteryOptimizations(packageName)
            mItemBattery.setSystemOpen(isIgnoring)
        } else {
            mItemBattery.visibility = View.GONE
        }
        // Sets the background row from isServiceRunning.
        mItemBackground.setSystemOpen(isServiceRunning())
    }

    private fun onSettingHint() {
        // Horizontal, non-reversed layout, so guide images scroll sideways in list order.
        mRVHint.layoutManager = LinearLayoutManager(this@SystemSettingActivity, LinearLayoutManager.HORIZONTAL, false)
        mRVHint.adapter = mAdapter
        // Pick the guide images that match the device's ROM, OPPO's by default
        when {
            // The first true check wins; the first branch shows 8 images, the second 7, the third
            // and the default 12, the fourth 7.
            RomUtils.b() -> mAdapter.setList(huaweiData)
            RomUtils.c() -> mAdapter.setList(xiaomiData)
            RomUtils.f() -> mAdapter.setList(oppoData)
            RomUtils.g() -> mAdapter.setList(vivoData)
            else -> mAdapter.setList(oppoData)
        }
    }

    // Walks every running service the ActivityManager reports, up to Integer.MAX_VALUE entries.
    // Returns true at the first one whose package equals packageName; an empty list gives false.
    private fun isServiceRunning(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (runningService in activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (packageName == runningService.service.packageName) {
                return true
            }
        }
        return false
    }

    // One adapter per activity instance, attached and filled once by onSettingHint.
    val mAdapter = SystemSettingAdapter()

    // Guide image URL lists, one per branch in onSettingHint, handed to the adapter through
    // setList.
    val vivoData: MutableList<String> = mutableListOf(
            "https://res.media.example/image/pp/guide/vivo1.png",
            "https://res.media.example/image/pp/guide/vivo2.png",
            "https://res.media.example/image/pp/guide/vivo3.png",
            "https://res.media.example/image/pp/guide/vivo4.png",
            "https://res.media.example/image/pp/guide/vivo5.png",
            "https://res.media.example/image/pp/guide/vivo6.png",
            "https://res.media.example/image/pp/guide/vivo7.png"
    )

    val oppoData: MutableList<String> = mutableListOf(
            "https://res.media.example/image/pp/guide/oppo1.png",
            "https://res.media.example/image/pp/guide/oppo2.png",
            "https://res.media.example/image/pp/guide/oppo3.png",
            "https://res.media.example/image/pp/guide/oppo4.png",
            "https://res.media.example/image/pp/guide/oppo5.png",
            "https://res.media.example/image/pp/guide/oppo6.png",
            "https://res.media.example/image/pp/guide/oppo7.png",
            "https://res.media.example/image/pp/guide/oppo8.png",
            "https://res.media.example/image/pp/guide/oppo9.png",
            "https://res.media.example/image/pp/guide/oppo10.png",
            "https://res.media.example/image/pp/guide/oppo11.png",
            "https://res.media.example/image/pp/guide/oppo12.png"
    )

    val huaweiData: MutableList<String> = mutableListOf(
            "https://res.media.example/image/pp/guide/huawei1.png",
            "https://res.media.example/image/pp/guide/huawei2.png",
            "https://res.media.example/image/pp/guide/huawei3.png",
            "https://res.media.example/image/pp/guide/huawei4.png",
            "https://res.media.example/image/pp/guide/huawei5.png",
            "https://res.media.example/image/pp/guide/huawei6.png",
            "https://res.media.example/image/pp/guide/huawei7.png",
            "https://res.media.example/image/pp/guide/huawei8.png"
    )

    val xiaomiData: MutableList<String> = mutableListOf(
            "https://res.media.example/image/pp/guide/xiaomi1.png",
            "https://res.media.example/image/pp/guide/xiaomi2.png",
            "https://res.media.example/image/pp/guide/xiaomi3.png",
            "https://res.media.example/image/pp/guide/xiaomi4.png",
            "https://res.media.example/image/pp/guide/xiaomi5.png",
            "https://res.media.example/image/pp/guide/xiaomi6.png",
            "https://res.media.example/image/pp/guide/xiaomi7.png"
    )

    // On API 23 and above it opens the system request to exempt this package from battery
    // optimization, but only when the package is not already exempt, so tapping an exempt row does
    // nothing. Below 23 it opens a settings page through OpenAutoStartUtil. Any exception, such as
    // no activity to handle the intent, is caught, printed and shown as a toast.
    private fun startIsIgnoringBatteryOptimizations() {
        try {
            val mPowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (Build.VERSION.SDK_INT >= 23) {
                if (!mPowerManager.isIgnoringBatteryOptimizations(packageName)) {
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The package: URI tells the system which app the exemption request is for.
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
            } else {
                OpenAutoStartUtil.openBatterySetting(this@SystemSettingActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PromptUtils.showToast("电池优化开启失败")
        }
    }

    override fun onRestart() {
        // The restart begin and end calls bracket super.onRestart so its duration is traced.
        NBSAppInstrumentation.activityRestartBeginIns(SystemSettingActivity@this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor hears of the start before super.onStart runs; onStop likewise reports
        // before its super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(SystemSettingActivity@this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SystemSettingActivity@this.javaClass.name)
        super.onStop()
    }
}
