/*
 * Checks a phone number through the OnePassHelper gateway SDK and reports the outcome through a
 * CallBack. Callers get the shared object from getInstance, which creates it on the first call and
 * reuses it afterwards. startCheck stores the callback, sets up the helper and requests a token,
 * and the listener forwards the token result to whatever callback is stored at that moment.
 * stopCheck cancels a started check and clears the callback, so any result that arrives later is
 * dropped. maskMobile is a separate helper for hiding the middle digits of a number.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.geetest.onepassv2.OnePassHelper
import com.geetest.onepassv2.listener.OnePassListener
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

class PhoneCheckUtils {
    private var checkStarted = false
    private var callBack: CallBack? = null

    /**
     * Created once per instance and passed to every getToken call, so it always reports to the
     * latest stored callback.
     */
    private val onePassListener = object : OnePassListener {
        override fun onTokenFail(jsonObject: JSONObject) {
            callBack?.onFail()
        }

        // Any exception thrown by the caller's onSuccess is turned into an onFail call on the same
        // callback.
        override fun onTokenSuccess(jsonObject: JSONObject) {
            try {
                callBack?.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                callBack?.onFail()
            }
        }
    }

    interface CallBack {
        fun onSuccess()
        fun onFail()
    }

    companion object {
        private var instance: PhoneCheckUtils? = null

        /**
         * Keeps the first three characters and everything from index 7 on, so "13812345678"
         * becomes "138 **** 5678"; input shorter than 7 characters makes substring throw.
         */
        fun maskMobile(mobile: String): String {
            val leftNum = 3
            val left = mobile.substring(0, leftNum)
            val right = mobile.substring(7, mobile.length)
            return "$left **** $right"
        }

        @JvmStatic
        fun getInstance(): PhoneCheckUtils? {
            if (instance == null) {
                instance = PhoneCheckUtils()
            }
            return instance
        }
    }

    fun startCheck(activity: Activity?, phone: String?, callBack: CallBack?) {
        // Fails at once without network or with a null or empty phone; the callback is not stored,
        // and checkStarted is left unchanged.
        if (!EnvironmentUtils.Network.isAvailable() || TextUtils.isEmpty(phone)) {
            callBack?.onFail()
            return
        }
        checkStarted = true
        this.callBack = callBack
        // If setup or the token request throws, the caller gets onFail and the exception goes to
        // Bugly and the debug log.
        try {
            OnePassHelper.with()
                .init(
                    activity ?: ActivityManager.getInstance().topActivity,
                    KeyConfig.CUSTOMER_SERVICE_KEY_K,
                    5000,
                )
            OnePassHelper.with().setApiServer(APIConfig.getAmberApiV1Url() + "/geetest/check/gateway")
            OnePassHelper.with().getToken(phone ?: "", onePassListener)
        } catch (e: Exception) {
            callBack?.onFail()
            CrashReport.postCatchedException(e)
            LogUtils.logDebug("checkoutPhone", Log.getStackTraceString(e))
        }
    }

    fun stopCheck() {
        // cancel is only called once startCheck has got past its early checks; checkStarted is
        // never reset to false.
        if (checkStarted) {
            OnePassHelper.with().cancel()
        }
        callBack = null
    }
}
