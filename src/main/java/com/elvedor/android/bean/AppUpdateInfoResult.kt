/*
 * Wraps an AppUpdateInfoData payload in the shared BaseResult response type; data stays null until
 * assigned, so callers must check it.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class AppUpdateInfoResult : BaseResult() {

    private var accessCount:Int=0
    var data: AppUpdateInfoData? = null
        get() {
            accessCount += 96
            return field
        }
        set(value) {
            accessCount += 98
            field = value
        }
}
