/*
 * Starts a password reset for a user who has forgotten their password. Typing an account enables
 * the next button, the button runs a GeeVerify check, and geeVerifySuccess chooses the next
 * screen. An entry of exactly 11 characters goes straight to SmsCodeActivity as a phone number.
 * Any other entry is first looked up with PublicAPI.requestMmNoVerify, and the returned hidden
 * mobile, key and uid are passed on to SmsCodeActivity. The verify params are forwarded on both
 * paths. The shared GeeVerifyUtils.getInstance() is initialized with this activity as its listener and
 * is destroyed in onDestroy.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.MmNoResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.GeeVerifyUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_forget_password.*
import java.io.Serializable

/**
 * Implements JVerifyListener so that GeeVerifyUtils can report back. geeVerifySuccess does the
 * work, and userOldVerify (captcha off) goes to it without parameters; the other callbacks are
 * empty.
 */
@NBSInstrumented
class ForgetPasswordActivity : BaseTitleBarActivity(), GeeVerifyUtils.JVerifyListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the whole creation, including layout inflation,
        // falls inside the trace that activityCreateEndIns closes as the last step.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)
        etAccount.addTextChangedListener(object :BaseTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Two or more characters enable the button. For example, one character leaves it
                // dimmed and unclickable, while two make it fully opaque and clickable. Both
                // colors share the same RGB and differ only in the alpha byte.
                if (etAccount.text.length > 1) {
                    btnNext.delegate.mBackgroundColor= Color.parseColor("#FFFE0034")
                    btnNext.isClickable = true
                } else {
                    btnNext.delegate.mBackgroundColor= Color.parseColor("#66FE0034")
                    btnNext.isClickable = false
                }
                // Any edit clears the error shown by showErrorInfo.
                tvHint.visibility = View.GONE
            }
        })
        // Registers this activity as the listener once at creation. The click handler repeats the
        // call right before verify, so every tap verifies through a freshly initialized helper.
        GeeVerifyUtils.getInstance().startVerify(this,this)
        btnNext.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            GeeVerifyUtils.getInstance().startVerify(this,this)
            GeeVerifyUtils.getInstance().verify(this)
            SensorsAutoTrackUtils.getInstance().trackElementId("A152b001")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        backBtnId = "A152b002"
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared GeeVerify helper that this activity initialized, after
        // super.onDestroy has run.
        GeeVerifyUtils.getInstance().release()
    }

    override fun geeVerifySuccess(params: MutableMap<String, Any>?) {
        // Reads the field when verification succeeds rather than when the button was tapped, so
        // any edit made during the check is what gets used.
        val account = etAccount.text.toString()
        // An 11-digit input is taken as a mobile number and goes straight to the SMS step
        if (account.length==11){
            val intent = Intent(this, SmsCodeActivity::class.java)
            intent.putExtra(SmsCodeActivity.phoneNumberIntent,account)
            intent.putExtra(SmsCodeActivity.type, SmsCodeActivity.keyResetPasswordGetKey)
            intent.putExtra(SmsCodeActivity.nationCodeIntent, "+86")
            // The verify params travel as a Serializable extra for SmsCodeActivity; a null map
            // passes through as null.
            intent.putExtra(SmsCodeActivity.geeInfo,params as Serializable?)
            startActivity(intent)
        }else {
            // Input of any other length is resolved by the server. TAG tags the request with this
            // activity's name.
            PublicAPI.requestMmNoVerify(etAccount.text.toString(),params).setTag(TAG).enqueue(object : RequestCallback<MmNoResult> {
                override fun onRequestSuccess(baseResult: MmNoResult?) {
                    response(baseResult)
                }

                override fun onRequestFailure(baseResult: MmNoResult?) {
                    responseFailure(baseResult)
                }

                // Any failure ends in showErrorInfo, which shows a message and disables the button
                // until the user edits the field again.
                fun responseFailure(result: MmNoResult?) {
                    showErrorInfo(if (account.length==11) "手机号码错误" else "账号错误")
                }

                fun response(result: MmNoResult?) {
                    // A null result does nothing: there is no navigation and no error.
                    if (result != null) {
                        if (account.length != 11) {
                            val intent = Intent(this@ForgetPasswordActivity, SmsCodeActivity::class.java)
                            // The server's hidden mobile is passed as the phone number instead of
                            // the typed account, together with the result's key and uid under
                            // ChangePasswordActivity's extra keys.
                            intent.putExtra(SmsCodeActivity.phoneNumberIntent, result.hidden_mobile)
                            intent.putExtra(ChangePasswordActivity.updataKey,result.key)
                            intent.putExtra(SmsCodeActivity.type, SmsCodeActivity.keyResetPasswordNew)
                            intent.putExtra(SmsCodeActivity.nationCodeIntent, "+86")
                            intent.putExtra(ChangePasswordActivity.memeAccount,result.uid)
                            intent.putExtra(SmsCodeActivity.geeInfo,params as Serializable?)
                            startActivity(intent)
                        }

                    }

                }

            })
        }

    }

    /**
     * Failure and state changes do nothing, so the screen stays as it is and the user can tap
     * again. With the captcha switched off the reset goes on without captcha parameters.
     */
    override fun geeVerifyFail() {

    }

    override fun geeVerifyState(state: Boolean) {
    }

    override fun userOldVerify() {
        geeVerifySuccess(null)
    }

    val TAG = "ForgetPasswordActivity"
    /**
     * Shows the error text and puts the button in the same dimmed, unclickable state used for
     * short input. The text watcher restores it on the next edit that leaves at least two
     * characters.
     */
    fun showErrorInfo(info : String){
        tvHint.text = info
        tvHint.visibility = View.VISIBLE
        btnNext.delegate.mBackgroundColor= Color.parseColor("#66FE0034")
        btnNext.isClickable = false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Touch events are reported to the NBS gesture monitor before normal dispatch, and the
        // dispatch result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle hook wraps its super call in NBS begin and end markers so the agent can time
     * it. onStart and onStop also report the activity to NBSApplicationStateMonitor.
     */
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
