/*
 * Answers the room-info request by replacing the call's data with the data of the room result held
 * in LiveCommonData. The code field is left as it came in.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

class RoomInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        (callData as CallData<Any?>).data = LiveCommonData.getRoomStarResult().data
        return callData
    }

    override fun getActionName(): String {
        return "meme.room.getInfo"
    }
}
