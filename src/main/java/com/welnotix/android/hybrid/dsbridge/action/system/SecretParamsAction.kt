/*
 * Builds signing headers for a web request. call reads url, method and data from the map, and
 * sign() makes a nonce, an adjusted timestamp and an HMAC-SHA1 hex signature, which come back as
 * the call's data.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.PPSignUtils
import java.util.UUID

/**
 * 获取网络请求需要的秘钥。
 */
class SecretParamsAction : BaseAction {

    override fun getActionName(): String {
        return "custom.request.getSecretParams"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        // Null data returns the call unchanged, with no code or result set.
        val data = callData.data as LinkedTreeMap<String, Any>? ?: return callData
        val url = data["url"]?.toString()
        val method = data["method"]?.toString()
        val requestData = data["data"]?.toString()
        callData.code = 0
        (callData as CallData<Any?>).data = sign(url, method, requestData)
        return callData
    }

    private fun sign(url: String?, method: String?, dataString: String?): Map<String, String> {
        val nonce = UUID.randomUUID().toString()
        // The same adjusted timestamp goes into both the signed text and the x-timestamp header,
        // so the two must stay one value.
        val timestamp: Long = System.currentTimeMillis() - PPSignUtils.getTimeOffset()
        val sb = StringBuilder()
        // The signed text is method, url, optional body, nonce and timestamp in that order: GET,
        // /a, no body, nonce n and time 1000 give "GET/an1000". A null method or url is appended
        // as "null".
        sb.append(method)
        sb.append(url)
        if (!dataString.isNullOrEmpty()) {
            sb.append(dataString)
        }
        sb.append(nonce).append(timestamp.toString())
        val signature: String = PPSignUtils.hmacSha1Hex(sb.toString().toByteArray(), "")
        return mapOf(
            "x-nonce" to nonce,
            "x-timestamp" to timestamp.toString(),
            "x-sign" to signature
        )
    }
}
