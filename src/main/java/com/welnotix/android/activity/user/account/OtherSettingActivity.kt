/*
 * Shows a settings screen with a button that cancels the user's VIP subscription. A tap opens
 * UnSignVipTipDialog, and confirming through its get listener calls rescindVip. rescindVip shows a
 * loading dialog, sends PayAPI.queryAlipayUnSign with the current access token, and on either
 * outcome closes the loading dialog before showing a toast. The lifecycle and touch overrides only
 * add NBS monitoring around the default behavior.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.dialog.UnSignVipTipDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_delete_account.*

@NBSInstrumented
class OtherSettingActivity : BaseTitleBarActivity() {
    // Trace unit for the NBS agent, exposed by @JvmField as a plain Java field.
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns as the last
        // step.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        backBtnId = "A157b002"
        btn_rescind_vip.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Nothing is sent until the user confirms in the dialog. The open-noble listener is
            // empty, so that choice does nothing here.
            UnSignVipTipDialog(this)
                    .setOnGetListener {
                        rescindVip()
                    }.setOnOpenNobleListener {
                    }.show()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }
    // Each callback dismisses the loading dialog before showing its toast, so the dialog closes on
    // both success and failure.
    fun rescindVip() {
        PromptUtils.showLoadingDialog(this, "正在加载...")

        PayAPI.alipayUnSign().requestWithToken(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showLongToast("解约成功")
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.dismissLoadingDialog()
                // Shows the server message when there is one; a null result or a null message
                // falls back to the fixed failure text.
                PromptUtils.showToast(result?.getMessage() ?: "解约失败")
            }
        })
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Touch events go to the NBS gesture monitor first, then through normal dispatch, whose
        // result is returned.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    // Lifecycle hooks wrap their super calls in NBS begin and end markers. onStart and onStop also
    // report the activity to NBSApplicationStateMonitor.
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
