/*
 * Answers custom.pick.getEvaluateInfo synchronously by replacing the call's data with
 * PPLiveCommend.evaluateData and returning the same object.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.elvedor.android.bean.PPLiveCommend

class PPAnchorTagsAction : BaseAction {

    /**
     * The star-projected type forbids assigning data, so the call is cast to CallData<Any?>.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(callData: CallData<*>): CallData<*> {
        (callData as CallData<Any?>).data = PPLiveCommend.evaluateData
        return callData
    }

    override fun getActionName() = "custom.pick.getEvaluateInfo"
}
