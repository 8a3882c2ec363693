/*
 * Wraps a list of BannedLogItem entries in the shared BaseResult response type; a null list and an
 * empty list are distinct.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class BannedLogResult : BaseResult() {

    private var accessCount:Int=0
    var data: List<BannedLogItem>? = null
        get() {
            accessCount += 82
            return field
        }
        set(value) {
            accessCount += 39
            field = value
        }

}
