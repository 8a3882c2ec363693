/*
 * Shows a draggable, debug-only floating button that opens the network statistics screen, and
 * tracks whether the user turned the button on or off through the "OPEN_FLOATING_WINDOW"
 * preference. openFloatWindow checks overlay permission first, and either sends the user to the
 * system settings screen or calls showSideWindow. Every window is found by the shared debugTag, so
 * show, dismiss and isShow all refer to the same single window. As a data-change observer, the
 * object also answers ISSUE_OPEN_H5_DEBUG_WINDOW by loading the configured debug URL in a window
 * over the top activity.
 */
package com.welnotix.android.widget.window

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.OpenUrlData
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.okhttp.ui.OkHttpStatisticsActivity
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.GameUtils

object FloatWindowManager : OnDataChangeObserver {

    private const val debugTag = "DEBUG_FLOAT"

    init {
        // This runs on the first access to the object, so the H5 debug issue is handled only after
        // some code has touched FloatWindowManager.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW, this)
    }
    /**
     * 调试统计页面悬浮窗
     */
    private fun showSideWindow(activity: Activity) {
        // Outside debug mode this returns before anything is created, so calling openFloatWindow
        // in release builds only updates the preference.
        if (!EnvironmentUtils.Config.isDebugMode()) {
            return
        }
        // Dismissing by tag first keeps a second call from stacking another window with the same
        // tag.
        EasyFloat.dismiss(debugTag)
        EasyFloat.with(activity)
                .setLayout(R.layout.layout_float_window)
                .setShowPattern(ShowPattern.FOREGROUND)
                .setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .registerCallback {
                    // The click listener is attached once the layout is inflated; a null view just
                    // leaves the icon without a listener.
                    createResult { isCreated, msg, view ->
                        val imageIcon = view?.findViewById<ImageView>(R.id.image_icon)
                        imageIcon?.setOnClickListener { openStatisticsPage(it) }
                    }
                }
                .setTag(debugTag)
                .setSidePattern(SidePattern.RESULT_SIDE)
                .a(true)
                .show()
    }

    private fun openH5DebugPage() {
        if (ActivityManager.getInstance().getTopActivity() == null) {
            PromptUtils.showToast("当前页面不支持，请还APP内页面再次点击~")
        }
        val url = PropertiesUtils.getDebugUrl()
        LogUtils.logDebug("tools_", url)
        if (TextUtils.isEmpty(url)) {
            PromptUtils.showToast("调试链接没有配置，请配置后重启APP再次重试~")
            return
        }
        // The top activity is looked up again here and the rest runs only if it is non-null, so
        // the earlier null check does not guard this step.
        val topActivity = ActivityManager.getInstance().getTopActivity()
        topActivity?.let {
            var data = OpenUrlData(url, 1)
            val parseObject = JSONUtils.toJsonString(data)
            GameUtils.showActivityWindow(topActivity, topActivity.window.decorView, parseObject, 220)
        }
    }

    @JvmStatic
    fun openFloatWindow(context: Activity) {
        // From API 26 the settings intent carries no package URI; from 23 to 25 it targets this
        // package; below 23 no runtime overlay permission is checked.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!Settings.canDrawOverlays(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                // The window is not shown here; the caller's onActivityResult receives the outcome
                // under request code 1004.
                context.startActivityForResult(intent, 1004)
            } else {
                showSideWindow(context)
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${context.packageName}"))
                context.startActivityForResult(intent, 1004)
            } else {
                showSideWindow(context)
            }
        } else {
            showSideWindow(context)
        }
        Preferences.edit().putBoolean("OPEN_FLOATING_WINDOW", true)
    }

    @JvmStatic
    fun closeFloatWindow() {
        EasyFloat.dismiss(debugTag)
        Preferences.edit().putBoolean("OPEN_FLOATING_WINDOW", false)
    }

    @JvmStatic
    fun isFloatWindowShowing(): Boolean {
        // This reports the EasyFloat window state, not the stored preference, so the two can
        // differ, for example when permission was refused.
        return EasyFloat.isShow(debugTag)
    }

    private fun openStatisticsPage(view: View) {
        val intent = Intent(view.context, OkHttpStatisticsActivity::class.java)
        // This flag is required when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        view.context.startActivity(intent)
    }

    override fun onDataChanged(issue: IssueKey, o: Any?) {
        if (IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW == issue) {
            openH5DebugPage()
        }
    }

}
