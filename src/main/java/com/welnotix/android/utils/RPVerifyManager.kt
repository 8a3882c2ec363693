/*
 * Wraps the RPVerify face real-name verification SDK. startVerify initializes the SDK if needed,
 * then starts the native flow. Its onFinish handler first reports the result as an analytics
 * event, then calls the single shared OnResultListener. Callers must set that listener through
 * setResultListener before the flow ends, because onFinish reads it only when the result arrives.
 */
package com.welnotix.android.utils

import android.content.Context
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 人脸实名验证 SDK 封装
 */
object RPVerifyManager {
    interface OnResultListener {
        fun onResult(success: Boolean, msg: String?)
    }

    private val tag = "RPVerifyManager"

    /**
     * Holds whatever RPVerify.init returned, so a failed init leaves it false and the next initSdk
     * or startVerify call tries again.
     */
    private var initialized = false
    /**
     * One listener is shared by all verifications, and setting a new one replaces the old one.
     */
    private var resultListener: OnResultListener? = null

    fun getResultListener(): OnResultListener? {
        return resultListener
    }

    fun setResultListener(listener: OnResultListener?) {
        resultListener = listener
    }

    fun initSdk() {
        if (!initialized) {
            initialized = RPVerify.init(BaseApplication.getApplication())
        }
    }

    /**
     * 开始认证
     */
    fun startVerify(context: Context, token: String) {
        initSdk()

        RPVerify.startByNative(context, token, object : RPEventListener() {
            override fun onStart() {
                super.onStart()
                LogUtils.logDebug(tag, "onStart  ")
            }

            override fun onBiometricsFinish(code: Int) {
                super.onBiometricsFinish(code)
                LogUtils.logDebug(tag, "onBiometricsFinish  $code ")
            }

            override fun onFinish(auditResult: RPResult?, code: String?, msg: String?) {
                LogUtils.logDebug(tag, "onFinish $auditResult  $code   $msg")
                reportResult(auditResult, code, msg)

                // Only AUDIT_PASS counts as success; every other result, including null, is
                // reported as a failure.
                if (auditResult == RPResult.AUDIT_PASS) {
                    resultListener?.onResult(true, msg)
                } else {
                    // A null result falls back to code 999 and the default message, giving
                    // "999:实名认证失败"; otherwise the result's own code and message are used.
                    val errCode = auditResult?.code ?: 999
                    val errMsg = errCode.toString() + ":" + (auditResult?.message ?: "实名认证失败")
                    resultListener?.onResult(false, errMsg)
                }
            }

        })

    }

    /**
     * Sends the raw result, code and message as a VERIFY event and flushes right away, before the
     * listener is called.
     */
    private fun reportResult(result: RPResult?, code: String?, msg: String?) {
        val event = "RP_VERIFY_RESULT"
        val content = "result:$result, code:$code, msg:$msg"

        val eventRecord = EventParam()
        eventRecord.event = event
        eventRecord.content = content
        eventRecord.event_type = "VERIFY"

        MemeReporter.getInstance().reportInfo(eventRecord)
        MemeReporter.getInstance().flush()
    }
}
