/*
 * Wraps a BanQuestionData payload in the shared BaseResult response type, with data null until it
 * is assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class BanQuestionResult : BaseResult() {

    private var accessCount:Int=0
    var data: BanQuestionData? = null
        get() {
            accessCount += 83
            return field
        }
        set(value) {
            accessCount += 76
            field = value
        }
}
