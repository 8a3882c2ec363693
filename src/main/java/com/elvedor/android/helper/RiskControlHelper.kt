/*
 * Gets a risk-control token from the RiskControlEngine SDK and reports it to the API host. This
 * happens only for apps whose package name appears in the server-configured risk_control_apps
 * list. fetchRiskToken must pass initSdk first; the token arrives later through RiskCallBack and
 * is forwarded by reportToken.
 */
package com.elvedor.android.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.welnotix.android.Application
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.IPUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.repo.RetrofitRepo
import com.sdk.engine.AIDParams
import com.sdk.engine.RiskCallBack
import com.sdk.engine.RiskControlEngine
import com.sdk.engine.RiskInfo
import com.sdk.engine.RiskRequestParams

object RiskControlHelper {
    private const val TAG = "RiskControlSDK"

    @JvmStatic
    fun fetchRiskToken(context: Context) {
        // Stops here when the app is not listed or when init does not return 0.
        if (!initSdk(context)) {
            return
        }
        // The duration of the IP lookup is logged alongside the address.
        val t1 = System.currentTimeMillis()
        val ip = IPUtils.getIp(context)
        val t2 = System.currentTimeMillis()
        LogUtils.logInfo(TAG, "get ip:$ip, time:${t2 - t1}")

        val request = RiskRequestParams.Builder()
            .setIp(ip)
            .setUserAccount(UserUtils.getUserId().toString())
            .setScene(4)
            .setTimeout(15 * 1000L)
            .build()

        val result = RiskControlEngine.getToken(request, object : RiskCallBack {
            override fun onFinish(info: RiskInfo?) {
                if (info == null) {
                    return
                }
                val code = info.resultCode
                val token = info.token
                LogUtils.logInfo(TAG, "getToken info-> code:$code")
                // Only code 1100 leads to a report; any other code is just logged, and a null info
                // is ignored.
                if (code == 1100) {
                    reportToken(token)
                }
            }
        })
        LogUtils.logInfo(TAG, "getToken ret:$result")
    }

    private fun initSdk(context: Context): Boolean {
        val init = isAppListed()
        if (!init) {
            LogUtils.logInfo(TAG, "isInit: $init")
            return false
        }

        val aidParams = AIDParams()
        // The OAID is supplied through a lambda, so it is read whenever the SDK invokes it.
        aidParams.setIDParams { BaseApplication.getOaid() }
        val ret = RiskControlEngine.init(context, aidParams)
        LogUtils.logError(TAG, "init SDK ret:$ret")
        return ret == 0
    }

    private fun reportToken(token: String) {
        // The call is wrapped with retry(3) and enqueued with a null callback, so nothing here
        // reacts to its outcome.
        val data = RetrofitRepo.getApiHostService().reportRiskControlToken(token).retry(3)
        data.enqueue(null)

    }

    /**
     * 后台配置是否接入风控
     */
    private fun isAppListed(): Boolean {
        return try {
            // risk_control_apps is read as a JSON array of package names. A missing or empty
            // value, an empty list, or any exception while reading or parsing it returns false.
            val risks = Cache.getProperties().get("risk_control_apps") as String?
            if (risks.isNullOrEmpty()) {
                return false
            }
            val type = object : TypeToken<List<String?>?>() {}.type
            val appList: List<String?>? = JSONUtils.fromJson(risks, type)
            if (appList.isNullOrEmpty()) {
                return false
            }
            val applicationId: String = Application.getInstance().packageName
            LogUtils.logInfo(TAG, "applicationId:$applicationId")
            return appList.contains(applicationId)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
