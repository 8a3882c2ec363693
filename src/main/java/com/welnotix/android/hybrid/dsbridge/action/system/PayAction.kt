/*
 * Opens the recharge popup for meme.pay.openPopup. It reads coin and payType from the payload map
 * and, only when coin is positive, posts work to the main looper. Outside the tools process it
 * posts a PayMoneyBean with ISSUE_SHOW_LIVE_PAY_DLG. Inside the tools process it sends that key
 * and the coin shortfall in a Bundle over AIDL. The call data returns before the posted work runs.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.Application
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class PayAction : BaseAction {

    @Suppress("UNCHECKED_CAST")
    override fun call(callData: CallData<*>): CallData<*> {
        val m = callData.data as LinkedTreeMap<String, String>
        // A missing coin becomes 0 and no popup opens. A non-numeric string makes toLong throw
        // NumberFormatException.
        val coin = if (m["coin"] != null) m["coin"]!!.toLong() else 0L
        // payType defaults to "1", which sets notEnough to true. Any other value, such as "2",
        // sets it to false.
        val payType = m["payType"] ?: "1"
        if (coin > 0) {
            Handler(Looper.getMainLooper()).post {
                if (!Application.isToolsProcess(ActivityManager.getInstance().currentActivity)) {
                    PayMoneyBean(coin).apply {
                        isNotEnough = "1" == payType
                        notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
                    }
                } else {
                    // Forward the pay dialog request to the main process over AIDL
                    try {
                        // Any failure while getting or calling the service is caught and only
                        // printed.
                        val service = IMainAidlInterface.Stub.asInterface(RemoteBinderPool.obtain(ActivityManager.getInstance().currentActivity)?.queryBinder(2))
                        Bundle().apply {
                            putSerializable("issuekey_key", IssueKey.ISSUE_SHOW_LIVE_PAY_DLG)
                            // This branch sends the shortfall from
                            // UserUtils.getCoinsShortfall(coin) instead of the raw coin amount,
                            // and it ignores payType.
                            putDouble("issuekey_value", UserUtils.getCoinsShortfall(coin))
                        }.also { service.sendBundle(it) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return callData
    }

    override fun getActionName() = "meme.pay.openPopup"
}
