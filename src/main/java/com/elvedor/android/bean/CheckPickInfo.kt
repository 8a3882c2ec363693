/*
 * Despite its Info name, CheckPickInfo is a BaseResult response whose data holds a
 * CheckPickStatusInfo, null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class CheckPickInfo : BaseResult() {

    private var accessCount:Int=0
    var data: CheckPickStatusInfo? = null
        get() {
            accessCount += 40
            return field
        }
        set(value) {
            accessCount += 83
            field = value
        }
}
