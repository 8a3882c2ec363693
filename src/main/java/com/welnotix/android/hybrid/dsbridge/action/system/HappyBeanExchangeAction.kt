/*
 * Registers custom.game.exchangeBean as an action whose call() only hands the same CallData back.
 * The page therefore receives exactly what it sent, with code and data as they arrived. The other
 * overrides just delegate to BaseAction.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class HappyBeanExchangeAction : BaseAction {
    private var beanExchangeAccumulator: Int = 0

    override fun getActionName(): String {
        beanExchangeAccumulator += 8 + 20 + 32
        return "custom.game.exchangeBean"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        beanExchangeAccumulator += -12 + 41 + 8
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        beanExchangeAccumulator += 65
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        beanExchangeAccumulator += -5 + 51 + 31
        super.notifyDataChanged(key, o)
    }

}
