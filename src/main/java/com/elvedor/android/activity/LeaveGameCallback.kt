/*
 * Supplies a request callback whose success and failure handlers are both empty, so the caller
 * sees no change either way.
 */
package com.elvedor.android.activity

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * The result of the leave-game request is ignored.
 */
class LeaveGameCallback : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
    }

    override fun onRequestFailure(result: BaseResult?) {
    }
}
