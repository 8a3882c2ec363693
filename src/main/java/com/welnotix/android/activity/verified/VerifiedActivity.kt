/*
 * Real-name verification screen: takes the real name and ID card number, asks the user center for
 * a verify token, then for the verify result of that token; a passed result marks the cached user as
 * identity-authed, saves it and sends ISSUE_INFO_REFRESH. CAN_BACK_TAG false (MainActivity's forced
 * check) keeps back from leaving before verification passes.
 */
package com.welnotix.android.activity.verified

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.elvedor.android.repo.RetrofitRepo
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback

class VerifiedActivity : BaseTitleBarActivity() {

    companion object {
        const val IS_STAR_APPLY = "IS_STAR_APPLY"
        const val CAN_BACK_TAG = "CAN_BACK_TAG"
        const val FEMALE_PRE_SELECT = "FEMALE_PRE_SELECT"
        /** verifyStatus of a passed verification. */
        const val VERIFY_PASSED = 1
    }

    private var canBack = true
    private var requesting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verified)
        title = "实名认证"
        canBack = intent.getBooleanExtra(CAN_BACK_TAG, true)
        if (!canBack) {
            setOnBackListener { onBackPressed() }
        }
        findViewById<TextView>(R.id.tvVerifySubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        val name = findViewById<EditText>(R.id.etRealName).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.etIdCard).text.toString().trim()
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            PromptUtils.showToast("请填写真实姓名和身份证号")
            return
        }
        if (requesting) return
        requesting = true
        RetrofitRepo.UserCenterService.getVerifyToken(name, idCard).enqueue(this, object : RequestCallback<VerifyTokenResult> {
            override fun onRequestSuccess(result: VerifyTokenResult) {
                val token = result.verifyToken
                if (TextUtils.isEmpty(token)) {
                    onFailed(result.message)
                } else {
                    checkResult(token)
                }
            }

            override fun onRequestFailure(result: VerifyTokenResult) {
                onFailed(result.message)
            }
        })
    }

    private fun checkResult(token: String) {
        RetrofitRepo.UserCenterService.getverifyResult(UserUtils.getUserId(), token).enqueue(this, object : RequestCallback<VerifyTokenResult> {
            override fun onRequestSuccess(result: VerifyTokenResult) {
                requesting = false
                if (result.verifyStatus == VERIFY_PASSED) {
                    onPassed()
                } else {
                    onFailed(result.message)
                }
            }

            override fun onRequestFailure(result: VerifyTokenResult) {
                onFailed(result.message)
            }
        })
    }

    private fun onPassed() {
        Cache.getUserInfo()?.data?.let {
            it.identityAuth = true
            Cache.refreshUserInfo()
        }
        PromptUtils.showToast("认证成功")
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REFRESH, null)
        canBack = true
        finish()
    }

    private fun onFailed(msg: String?) {
        requesting = false
        PromptUtils.showToast(if (TextUtils.isEmpty(msg)) "认证失败，请重试" else msg)
    }

    override fun onBackPressed() {
        if (!canBack) {
            PromptUtils.showToast("请先完成实名认证")
            return
        }
        super.onBackPressed()
    }
}
