/*
 * Builds the settings screen. onCreate attaches this activity as the click listener for every row
 * and switch, shows the cache size and registers one data observer. initView then sets each switch
 * from locally stored values. onClick routes every tap by view id. The anti-harassment,
 * call-helper and match switches update their image and UserUtils only inside a request's success
 * callback, so the screen follows the server. mIsGoToLogin carries login state across the login
 * screen to onResume. An observer key and a LOGOUT command let other code start the
 * customer-service chat or close this screen.
 */
package com.welnotix.android.activity.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils as FloatPermissionUtils
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.CacheCleanManager
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.KeFuUtil
import com.welnotix.android.widget.common.DinNumTextView
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.ChatSettingActivity
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPYoungthModeGuideActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.H5Type
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.helper.hasPassword
import com.elvedor.android.manager.PPFloatManager
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.lang.reflect.Method

@NBSInstrumented
class SettingsActivity : BaseTitleBarActivity(), View.OnClickListener, OnDataChangeObserver {

    /**
     * Set only when the account row is tapped while logged out. onResume uses it to send a user
     * who has just logged in back to MainActivity, and clears it on any other resume so a later
     * return does not redirect.
     */
    private var mIsGoToLogin: Boolean = false
    private var mIsShowToast: Boolean = false

    /**
     * Camera and microphone permissions that a non-female user needs before the match-control
     * switch opens the lot-matching page. The same array goes to hasAllPermissions and to
     * requestPermission.
     */
    private var wheatPermission: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * Registered in a field initializer so it exists before the activity starts, as
     * registerForActivityResult requires. The callback opens the lot-matching page first, then
     * checks the two permissions again itself instead of reading the permissions map.
     */
    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        CommonWebActivity.launch(
            this,
            String.format("%s?from=home", PPConstant.LOT_MATCHING_URL),
            H5Type.LOT_MATCHING
        )
        // If either permission is still missing, one toast names both, using labels from
        // PermissionUtils.
        if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.RECORD_AUDIO)) {
            val cameraLabel = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
            val audioLabel = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
            PromptUtils.showToast(
                "我们需要${cameraLabel}和${audioLabel}"
                        + "权限才能进行${cameraLabel}和${audioLabel}的开关")
        }
    }

    /**
     * Tag passed to RetrofitManager.unregister in onDestroy.
     */
    private val TAG = "SettingsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and activityCreateEndIns is the last call, so the
        // traced span covers the whole setup.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_settings)
        backBtnId = "A055b0016"
        findViewById<RelativeLayout>(R.id.A055b001).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.A055b010).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlClear).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layYoungth).setOnClickListener(this)
        findViewById<ImageView>(R.id.IvAntiHarassment).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_call_helper).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_match_control).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_recommend_person).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_chat_setting).setOnClickListener(this)
        // getCacheSize may throw. Any exception is printed and the label falls back to 0K, so the
        // screen still opens.
        try {
            findViewById<DinNumTextView>(R.id.tvCache).setText(
                CacheCleanManager.getCacheSize(application)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<DinNumTextView>(R.id.tvCache).setText("0K")
        }
        // Hides the open-mate row when the cached intimate-user entry has the pretty flag. With no
        // cached entry, hasPretty returns false and the row is shown.
        if (hasPretty()) {
            findViewById<RelativeLayout>(R.id.btn_open_mate).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.btn_open_mate).visibility = View.VISIBLE
        }
        // Registers the observer before the switches are drawn. onDataChanged acts only on the
        // zhuxiao web-view close key.
        initDataNotification()
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView() {
        // Each switch shows the last value stored locally, not a fresh server read.
        val enable = UserUtils.isGuardInitialized()
        findViewById<ImageView>(R.id.IvAntiHarassment).setImageResource(
            if (enable) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close
        )

        // 初始化通话助手开关状态
        findViewById<ImageView>(R.id.image_call_helper).isSelected = UserUtils.isCallHelperOn()
        findViewById<ImageView>(R.id.image_match_control).isSelected = UserUtils.isTakeOrderOn()
        // The key contains the user id, so each account on the device keeps its own recommend
        // setting. onClick writes the same key. A key that was never written reads as true, so the
        // switch starts selected.
        val key = "recommend_personal_" + UserUtils.getUserId()
        findViewById<ImageView>(R.id.image_recommend_person).isSelected =
            Preferences.getBoolean(key, true)
    }

    /**
     * 是否开启防骚扰
     */
    private fun checkAntiHarassmentEnable(enable: Boolean) {
        // Turning on: a high-nobility user gets a confirm dialog whose confirm uploads true. Any
        // other user gets a dialog whose confirm opens the nobility page, so the switch stays off.
        // Turning off uploads at once with no dialog.
        if (enable) {
            if (UserUtils.isHighNobility()) {
                val dialog =
                    PPCommonDialog(this@SettingsActivity, "是否开启访骚扰模式", object : PPCommonDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            uploadAntiHarassmentStatus(enable)
                        }
                    })
                dialog.setContent("开启后不再收到陌生人的消息、视频")
                dialog.show()
            } else {
                val antiHarsDialog =
                    PPCommonDialog(this, "不再收到陌生人消息", object : PPCommonDialog.OnConfirmClickListener {
                        override fun onConfirmClick() {
                            // Builds the URL from NOBILITY_URL with type set to
                            // NobilityLevel.LEVEL_2.level. No upload happens on this path.
                            CommonWebActivity.launch(
                                this@SettingsActivity,
                                String.format(
                                    "%s?type=${NobilityLevel.LEVEL_2.level}",
                                    PPConstant.NOBILITY_URL
                                )
                            )
                        }
                    })
                antiHarsDialog.setContent("开通伯爵可开启防骚扰模式")
                    .setConfirmText("开通贵族")
                    .show()
            }
        } else {
            uploadAntiHarassmentStatus(enable)
        }
    }

    private fun uploadAntiHarassmentStatus(open: Boolean){
        // The flag is sent as the string true or false. Only a success writes UserUtils and
        // redraws the switch, so after a failure both still show the old state.
        RetrofitRepo.getInstance().startHarassment(open.toString()).enqueue(this, object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(baseResult: BaseResult?) {
                PromptUtils.showToast(if(open) "已开启防骚扰模式！" else "已关闭防骚扰模式！")
                UserUtils.setGuardInitialized(open)
                findViewById<ImageView>(R.id.IvAntiHarassment).setImageResource(
                    if (open) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close
                )
            }

            override fun onRequestFailure(baseResult: BaseResult?) {
                // On failure a toast appears only when the server sent a non-empty message;
                // otherwise nothing is shown.
                if (baseResult != null && !TextUtils.isEmpty(baseResult.getServerMsg())) {
                    PromptUtils.showToast(baseResult.getServerMsg())
                }
            }
        })
    }

    private fun isOpenYounthText() {
        // Runs on every onResume, so the label reflects a password set or cleared on the
        // youth-mode screens.
        if (hasPassword()) {
            findViewById<TextView>(R.id.tvOpen).text = "已开始"
        } else {
            findViewById<TextView>(R.id.tvOpen).text = "未开启"
        }
    }

    private fun initDataNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO, this)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // Redirects only when the user left for login from this screen and is now logged in. Any
        // other resume resets the flag, so coming back without logging in never redirects later.
        if (mIsGoToLogin && UserUtils.isLoggedIn()) {
            gotoMainActivity()
        } else {
            mIsGoToLogin = false
        }
        isOpenYounthText()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        RetrofitManager.unregister(TAG)
    }

    override fun onClick(v: View) {
        // Enter is called before the id dispatch, and exit plus the Sensors click tracking after
        // it. Every tap is bracketed the same way, including ids with no case.
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {

            R.id.rl_chat_setting -> {
                startActivity(Intent(this, ChatSettingActivity::class.java))
            }

            R.id.rlClear -> {

                // The label is set to 0K directly rather than reading the size again after
                // clearing.
                CacheCleanManager.clearCache(application)
                findViewById<DinNumTextView>(R.id.tvCache).setText("0K")
                PromptUtils.showToast("清除缓存成功")

                SensorsAutoTrackUtils.getInstance().trackElementId("A055b015")
            }

            R.id.layYoungth -> {
                PPYoungthModeGuideActivity.lanch(this)
            }

            R.id.A055b001 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("A055b002")
                // A logged-in user goes to account security. Otherwise the login screen opens, and
                // mIsGoToLogin is set so onResume can return to MainActivity after a successful
                // login.
                if (UserUtils.isLoggedIn()) {
                    mIsShowToast = false
                    startActivity(Intent(this, SettingsAccountSecurityActivity::class.java))
                } else {
                    mIsGoToLogin = true
                    startActivity(Intent(this, EntryLoginActivity::class.java))
                }
            }

            R.id.IvAntiHarassment -> {
                // Asks for the opposite of the stored state. The image changes only after the
                // server call succeeds.
                val enable = UserUtils.isGuardInitialized()
                checkAntiHarassmentEnable(!enable)
            }
            R.id.image_call_helper -> {
                clickCallHelper()
            }
            R.id.image_match_control -> {
                // A female user (sex 0) toggles take-order through clickTakeOrder. Other users go
                // to the lot-matching page, and camera and microphone are requested first when
                // either is missing.
                if (isFemale()) {
                    clickTakeOrder()
                } else {
                    if (hasAllPermissions(wheatPermission)) {
                        CommonWebActivity.launch(
                            this,
                            String.format(
                                "%s?from=home",
                                PPConstant.LOT_MATCHING_URL
                            ),
                            H5Type.LOT_MATCHING
                        )
                    } else {
                        requestPermission.launch(wheatPermission)
                    }
                }
            }
            R.id.image_recommend_person -> {
                // This switch is local only. It flips the view and saves the new value with apply
                // under the per-user key, with no server call and no rollback.
                val curStatus = findViewById<ImageView>(R.id.image_recommend_person).isSelected
                findViewById<ImageView>(R.id.image_recommend_person).isSelected = !curStatus
                val key = "recommend_personal_" + UserUtils.getUserId()
                Preferences.edit().putBoolean(key, !curStatus).apply()
            }

            R.id.A055b010 -> {
                //关于我们
                SensorsAutoTrackUtils.getInstance().trackElementId("A055b010")

                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun clickTakeOrder() {
        // Real-person verification is required first. Without it only a toast shows and nothing
        // changes.
        if (!UserUtils.isAuthRealOn()) {
            PromptUtils.showToast("请先去认证中心完成真人认证、实名认证")
            return
        }
        val curStatus = findViewById<ImageView>(R.id.image_match_control).isSelected
        val newStatus = !curStatus
        // Wording and button roles depend on the current state. Example: with match off (curStatus
        // false), cancel does nothing and confirm turns it on. With match on, the cancel button,
        // labelled as closing, posts false, while confirm changes nothing.
        val title = if (curStatus) "您处于匹配模式" else "一键开启匹配"
        val content = if (curStatus) "将优先让您收到电话\n请保证10秒内接听" else "开启后可以收到更多电话\n请确保10秒内可以接通电话"
        val cancelTxt = if (curStatus) "关闭匹配" else "取消"
        val confirmTxt = if (curStatus) "确定" else "一键开启"
        PPTipDialog
            .DialogStepBuilder
            .create()
            .createContextSteps(this)
            .createTitleSteps(title)
            .createContentSteps(content)
            .setCancelText(cancelTxt)
            .setConfirmText(confirmTxt)
            .setCancelListener { dismiss ->
                if (curStatus) {
                    postTakeOrder(newStatus)
                }
            }
            .setConfirmListener { dismiss ->
                if (!curStatus) {
                    // Turning on also needs the floating-window permission, because postTakeOrder
                    // shows a float on success. If the system request is refused, only a toast
                    // shows and no request is sent.
                    if (FloatPermissionUtils.checkPermission(this)){
                        postTakeOrder(newStatus)
                    } else {
                        FloatPermissionUtils.requestPermission(this, object : OnPermissionResult {
                            override fun permissionResult(isOpen: Boolean) {
                                if (isOpen) {
                                    postTakeOrder(newStatus)
                                } else {
                                    PromptUtils.showToast("请开启悬浮窗权限，否则无法开启匹配")
                                }
                            }
                        })
                    }

                }
            }
            .build()
            .show()
    }

    private fun clickCallHelper() {
        val curStatus = findViewById<ImageView>(R.id.image_call_helper).isSelected
        // For a female user the server is asked first and the switch flips only on success. For
        // anyone else the change is stored locally with no request.
        if (isFemale()) {

            RetrofitRepo.getInstance().startChatHelper(!curStatus).enqueue(this, object : RequestCallback<BaseResult> {

                override fun onRequestSuccess(result: BaseResult?) {
                    findViewById<ImageView>(R.id.image_call_helper).isSelected = !curStatus
                    UserUtils.setCallHelperOn(!curStatus)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    val defaultMsg = if (curStatus) "关闭失败" else "开启失败"
                    // Falls back to a state-specific failure message when the result or its server
                    // message is null.
                    PromptUtils.showToast(result?.getServerMsg() ?: defaultMsg)
                }

            })
        } else {
            findViewById<ImageView>(R.id.image_call_helper).isSelected = !curStatus
            UserUtils.setCallHelperOn(!curStatus)
        }
    }

    private fun gotoMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        // The extra asks MainActivity to close its sliding menu. CLEAR_TOP with SINGLE_TOP reuses
        // a MainActivity already in the task and removes the activities above it, including this
        // one, instead of stacking a new copy.
        intent.putExtra(CLOSE_SLIDING_MENU, true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: Map<CommandID, Method>) {
        // Maps CommandID.LOGOUT to onLogout by method name, so renaming onLogout breaks the
        // mapping. That lookup is why NoSuchMethodException is declared.
        CommandMapBuilder.ofWithMap(this, commandMap).register(CommandID.LOGOUT, "onLogout")
    }

    fun onLogout() {
        // Closes this screen on logout. It is reached through the command map, not called
        // directly.
        finish()
    }

    override fun onDataChanged(issue: IssueKey, data: Any) {
        // If the user is logged in, tracks a page view and requests storage permissions with
        // request code 5, which onRequestPermissionsResult matches. If logged out, only a toast
        // shows.
        if (issue === IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO) {
            if (UserUtils.isLoggedIn() == true) {
                SensorsAutoTrackUtils.getInstance().trackPageView(null, "A054b028")
                PermissionUtils.requestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, 5)
            } else {
                PromptUtils.showToast("请先登录...")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 5 is the one sent from onDataChanged. Granted opens the main customer-service group
        // chat. When a rationale is required, a toast names the permissions and the chat still
        // opens. Denied shows the toast and the permission dialog, with no chat.
        if (requestCode == 5) {
            PermissionUtils.checkGrantResults(
                this, PermissionUtils.STORAGE_PERMISSIONS,
                object : PermissionUtils.PermissionCheckCallBack {
                    override fun onGranted() {
                        KeFuUtil.startGroupConversation(this@SettingsActivity, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                    }

                    override fun onRationaleRequired(vararg permission: String) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(java.util.Arrays.toString(permission)) + "权限")
                        KeFuUtil.startGroupConversation(this@SettingsActivity, KeyConfig.XIAONENG_GROUP_ID_MAIN)
                    }

                    override fun onDenied(vararg permission: String) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(java.util.Arrays.toString(permission)) + "权限")
                        PermissionUtils.showPermissionDialog(this@SettingsActivity)
                    }
                })
        }
        // super runs for every request code, including 5, after this screen's handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A sex value of 0 counts as female everywhere in this class. It decides the call-helper and
     * match-control paths.
     */
    private fun isFemale(): Boolean = UserUtils.getSex() == 0

    private fun postTakeOrder(orderOn: Boolean) {
        // Called from both dialog buttons in clickTakeOrder. On success it stores the new state,
        // then shows the floating window when turning on or dismisses it when turning off, so the
        // float stays in step with the switch. On failure the switch is left as it was.
        RetrofitRepo.getInstance().startPick(orderOn)
            .enqueue(this, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    findViewById<ImageView>(R.id.image_match_control).isSelected = orderOn
                    UserUtils.setTakeOrderOn(orderOn)
                    if (orderOn) {
                        PPFloatManager.showFloat(this@SettingsActivity)
                    } else {
                        PPFloatManager.dismissFloat()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.getServerMsg() ?: "网络请求失败")
                }

            })
    }



    private fun hasPretty(): Boolean {
        // Reads cached data only, keyed by the user id as a string. A missing entry counts as
        // false.
        val entity = PPUserGroupData.instance.getCachedUserInfo(UserUtils.getUserId().toString())
        if (entity == null) {
            return false
        }
        return entity.data.isHas_pretty
    }

    // NBS agent instrumentation hooks

    @JvmField
    var _nbs_trace:NBSTraceUnit? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touch events go through the gesture hook before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The state monitor is told about the start before super runs; onStop reports the stop the
        // same way.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    companion object {
        /**
         * Extra key put on the MainActivity intent in gotoMainActivity.
         */
        const val CLOSE_SLIDING_MENU = "close_sliding_menu"
        const val NEED_CHANGE_PASSWORD = 1
    }
}
