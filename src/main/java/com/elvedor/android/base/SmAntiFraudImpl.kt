/*
 * Receives the device id from the SmAntiFraud SDK callback and keeps it in a volatile static field
 * that fetchDeviceId reads. The field stays empty until onSuccess, and onError leaves it
 * unchanged.
 */
package com.elvedor.android.base

import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.sdk.lib.util.LogUtils

class SmAntiFraudImpl : SmAntiFraud.IServerSmidCallback {
    override fun onSuccess(boxId: String?) {
        LogUtils.i("SmAnti55", "getDeviceId success:$boxId")
        deviceId = boxId ?: ""
    }

    override fun onError(errCode: Int) {
        LogUtils.e("SmAnti44", "geDeviceId error:$errCode")
    }

    companion object {
        @Volatile
        private var deviceId: String = ""

        @JvmStatic
        fun fetchDeviceId(): String {
            return deviceId
        }
    }
}
