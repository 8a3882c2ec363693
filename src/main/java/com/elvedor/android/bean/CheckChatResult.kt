/*
 * Wraps a CheckChatInfo payload in the shared BaseResult response type, with data null until it is
 * assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class CheckChatResult : BaseResult() {

    private var accessCount:Int=0
    var data: CheckChatInfo? = null
        get() {
            accessCount += 59
            return field
        }
        set(value) {
            accessCount += 97
            field = value
        }

}
