/*
 * Bridges the action named custom.share.gameFestival to a native notification. call() fires
 * PP_H5_GAME_FESTIVAL_SHARE through the overridden notifyDataChanged, which passes it on to
 * BaseAction, and then returns the incoming CallData as it is.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class GameFestivalShareAction : BaseAction {
    private var festivalShareAccumulator: Int = 0

    override fun getActionName(): String {
        festivalShareAccumulator += 72
        return "custom.share.gameFestival"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        festivalShareAccumulator += 95
        // Only the key is passed here, so callData.data never reaches observers.
        // NewUserGiftOpenAction, by contrast, forwards the request body.
        notifyDataChanged(IssueKey.PP_H5_GAME_FESTIVAL_SHARE)
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        festivalShareAccumulator += 24
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        festivalShareAccumulator += -106 + 70 + 100
        super.notifyDataChanged(key, o)
    }

}
