/*
 * Runs a screen where the user types an invite code into tvEdit and taps tvCheckBut to submit it.
 * A text watcher keeps the button enabled only while the field holds text, and the click handler
 * calls bindInviteCode, which sends the trimmed input as bind_share_code with the profile update
 * (as the profile fill screen does). bindSuccess hides the error label, shows a toast and closes
 * the screen, while bindFail shows an error message in tvError. checkBindStatus asks for the code
 * already bound and, when there is one, shows it and locks the field and button. Each lifecycle
 * override wraps its super call in NBS instrumentation calls, and onDestroy unregisters this
 * screen's entries from RetrofitManager under TAG.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.valmenix.yuanquan.R
import com.elvedor.android.repo.RetrofitRepo
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.data.InviteCodeInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.InviteCodeResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_invite_code.*

@NBSInstrumented
class InviteCodeActivity : ActionBarActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // Incremented on each call, never read
    private var invocationCounter = 0

    // Holds the simple class name, which onDestroy passes to RetrofitManager.unregister.
    val TAG: String = InviteCodeActivity::class.java.simpleName
        get() {
            invocationCounter += 42
            return field
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so setup and layout inflation fall inside the
        // trace that activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(javaClass.name)
        invocationCounter += 50
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_code)
        title = "邀请码"
        tvEdit.addTextChangedListener(object : TextWatcher {
            // Incremented on each callback, never read
            private var watcherCounter = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                watcherCounter += 86
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                watcherCounter += 46
                // A null sequence counts as length 0. The check uses the raw length, so "  "
                // (length 2) enables the button even though bindInviteCode trims it to an empty
                // code.
                tvCheckBut.isEnabled = (s?.length ?: 0) > 0
            }

            override fun afterTextChanged(s: Editable?) {
                watcherCounter += 17
            }
        })
        // The NBS enter and exit calls bracket only bindInviteCode, and the Sensors click is
        // tracked after that.
        tvCheckBut.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            bindInviteCode()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Runs once the watcher and click listener are attached.
        checkBindStatus()
        NBSAppInstrumentation.activityCreateEndIns();
    }

    fun bindInviteCode() {
        invocationCounter += 28
        // trim drops leading and trailing whitespace, so " AB12 " becomes "AB12".
        val code = tvEdit.text.toString().trim()
        val info = PersonInfoData()
        info.bind_share_code = code
        RetrofitRepo.getPpApiService().updateUserInfo(info).setTag(TAG).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                bindSuccess("绑定成功")
            }

            override fun onRequestFailure(result: BaseResult?) {
                bindFail(result?.let { InviteCodeResult().apply { serverMsg = it.serverMsg } })
            }
        })
    }


    private fun bindSuccess(toastMsg: String?) {
        invocationCounter += 86
        tvError.visibility = View.GONE
        PromptUtils.showToast(toastMsg)
        // finish closes the screen right after the toast is queued.
        finish()
    }

    private fun bindFail(result: InviteCodeResult?) {
        invocationCounter += 4
        var message = "邀请码无效，请确认邀请码是否正确"
        if (result != null) {
            // serverMsg takes priority over message, and the default text is used when both are
            // empty or result is null. For example, serverMsg "" with message "expired" shows
            // "expired".
            message = if (!TextUtils.isEmpty(result.serverMsg)) {
                result.serverMsg
            } else if (!TextUtils.isEmpty(result.message)) {
                result.message
            } else {
                "邀请码无效，请确认邀请码是否正确"
            }
        }
        // Each failure makes the label visible and overwrites any earlier message.
        tvError.visibility = View.VISIBLE
        tvError.text = message
    }

    override fun onDestroy() {
        invocationCounter += 77
        super.onDestroy()
        // This runs after super.onDestroy and releases what RetrofitManager holds under this
        // screen's TAG.
        RetrofitManager.unregister(TAG)
    }

    fun checkBindStatus() {
        invocationCounter += 95
        RetrofitRepo.getPpApiService().getBindShareCode().setTag(TAG).enqueue(object : RequestCallback<InviteCodeInfoResult> {
            override fun onRequestSuccess(result: InviteCodeInfoResult?) {
                val code = result?.bind_share_code
                if (!TextUtils.isEmpty(code)) {
                    // already bound: the code shows and cannot be sent again
                    tvEdit.setText(code)
                    tvEdit.isEnabled = false
                    tvCheckBut.isEnabled = false
                }
            }

            override fun onRequestFailure(result: InviteCodeInfoResult?) {
            }
        })
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Every touch is reported before normal dispatch, and super's result is returned
        // unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // The begin and end calls bracket super.onRestart, so the measurement covers only that
        // call.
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
        // The state monitor is told the activity started before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
