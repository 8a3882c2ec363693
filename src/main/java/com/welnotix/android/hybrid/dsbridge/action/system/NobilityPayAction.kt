/*
 * Opens the nobility purchase dialog for custom.pay.guizu. The request map is read through a
 * JSONObject into a PPNobilityPayInfo. An empty price stops with a toast; otherwise a
 * PPNobilityPayDialog is posted to the main thread on the current top activity.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.os.Handler
import android.os.Looper
import com.welnotix.android.cloudapi.data.PPNobilityPayInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.elvedor.android.dialog.PPNobilityPayDialog
import org.json.JSONObject

class NobilityPayAction : BaseAction {
    private var nobilityPayAccumulator: Int = 0

    override fun getActionName(): String {
        nobilityPayAccumulator += 1
        return "custom.pay.guizu"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        nobilityPayAccumulator += 89 + -20 + -30
        // A body that is not a Map throws ClassCastException out of call, since there is no catch
        // here.
        val map = callData.data as Map<*, *>
        val jsonObj = JSONObject(map)
        val data = PPNobilityPayInfo()
        // optString gives an empty value for a missing price, which the check below turns into a
        // toast.
        data.money = jsonObj.optString("price")
        data.nobilityBuyType = jsonObj.optString("no_bility_buy_type")
        data.nobilityLevel = jsonObj.optString("no_bility_level")
        // When absent, open defaults to true and day defaults to 0.
        data.open = jsonObj.optBoolean("open", true)
        data.day = jsonObj.optInt("day", 0)
        if (data.money.isEmpty()) {
            PromptUtils.showToast("金额获取失败")
            return callData
        }
        // If no activity is on top, no dialog is shown and the call still returns normally.
        val activity = ActivityManager.getInstance().topActivity
        if (activity != null) {
            // Posting to the main looper keeps dialog creation on the UI thread, whatever thread
            // call runs on.
            Handler(Looper.getMainLooper()).post {
                val dialog = PPNobilityPayDialog(activity, data)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
            }
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        nobilityPayAccumulator += 99
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        nobilityPayAccumulator += -28 + 65 + -19
        super.notifyDataChanged(key, o)
    }

}
