/*
 * Builds a PayBuilder from the custom.pay.wei request map and publishes it under
 * PP_H5_ALI_WHECHAT, the same way the Alipay action does. Unlike that action it reads no
 * auto_renew flag, so the builder keeps its default for that setting. Any parse or cast failure
 * shows a toast instead.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.request.PayBuilder
import java.math.BigDecimal

class H5WeChatPayAction : BaseAction {
    private var weChatPayAccumulator: Int = 0

    override fun getActionName(): String {
        weChatPayAccumulator += 38 + -35 + 21
        return "custom.pay.wei"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        weChatPayAccumulator += -16 + 26 + 41
        try {
            // A null body returns at once, without a toast or a notification.
            if (callData.data == null) {
                return callData
            }
            val map = callData.data as LinkedTreeMap<String, Any>
            val builder = PayBuilder()
            // A numeric money value arrives from Gson as a Double, so this cast fails and goes to
            // the catch.
            val money = map["money"] as String
            // For example, 30 becomes BigDecimal 30.0 through the double; non-numeric text throws
            // NumberFormatException.
            builder.setBigDecimal(BigDecimal.valueOf(money.toDouble()))
            // Both optional fields are set only when present. A present value that is not a string
            // throws and shows the toast.
            if (map["bisiness_type"] != null) {
                builder.setPayBusinessType(map["bisiness_type"] as String)
            }
            if (map["bisiness_params"] != null) {
                builder.setPayBusinessParams(map["bisiness_params"] as String)
            }
            // Published only once every field has parsed.
            notifyDataChanged(IssueKey.PP_H5_ALI_WHECHAT, builder)
        } catch (e: Exception) {
            PromptUtils.showToast("1:支付调用失败")
            e.printStackTrace()
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        weChatPayAccumulator += 73
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        weChatPayAccumulator += -65 + 83 + 42
        super.notifyDataChanged(key, o)
    }

}
