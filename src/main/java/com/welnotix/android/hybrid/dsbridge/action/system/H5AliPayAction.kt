/*
 * Turns the custom.pay.ali request into a PayBuilder and publishes it to native observers under
 * PP_H5_ALI_PAY; this class starts no payment itself. It copies the amount, the auto-renew flag
 * and the optional business type and params from the Gson map. Any parse or cast error shows a
 * toast instead of notifying.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.request.PayBuilder
import java.math.BigDecimal

class H5AliPayAction : BaseAction {
    private var aliPayAccumulator: Int = 0

    override fun getActionName(): String {
        aliPayAccumulator += 37 + -1 + 62
        return "custom.pay.ali"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        aliPayAccumulator += 81 + -3 + 10
        try {
            // A null body returns early, with no toast and no notification.
            if (callData.data == null) {
                return callData
            }
            val map = callData.data as LinkedTreeMap<String, Any>
            val builder = PayBuilder()
            // money must arrive as a string. Gson parses a JSON number into a Double, which fails
            // this cast and lands in the catch.
            val money = map["money"] as String
            // A missing auto_renew defaults to false; a non-boolean value throws and shows the
            // toast.
            val autoChangeIsOpen = (map["auto_renew"] as Boolean?) ?: false
            builder.setBigDecimal(BigDecimal.valueOf(money.toDouble()))
            builder.setAutoRenew(autoChangeIsOpen)
            // The key is spelt bisiness_type; an absent key leaves the builder's own default.
            if (map["bisiness_type"] != null) {
                builder.setPayBusinessType(map["bisiness_type"] as String)
            }
            if (map["bisiness_params"] != null) {
                builder.setPayBusinessParams(map["bisiness_params"] as String)
            }
            // Reached only after every field has parsed, so observers never get a half-filled
            // builder.
            notifyDataChanged(IssueKey.PP_H5_ALI_PAY, builder)
        } catch (e: Exception) {
            PromptUtils.showToast("1:支付调用失败")
            e.printStackTrace()
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        aliPayAccumulator += 24 * 4 + -87
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        aliPayAccumulator += 35 + -29 + 56
        super.notifyDataChanged(key, o)
    }

}
