/*
 * Wraps a CsQuestionSearchData payload in the shared BaseResult response type, with data null
 * until it is assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class CsQuestionSearchResult : BaseResult() {

    private var accessCount:Int=0

    var data: CsQuestionSearchData? = null
        get() {
            accessCount += 15
            return field
        }
        set(value) {
            accessCount += 83
            field = value
        }

}
