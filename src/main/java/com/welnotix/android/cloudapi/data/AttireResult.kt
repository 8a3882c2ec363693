/*
 * The attire page of one type: every item on offer (all) and the user's own (mine).
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class AttireResult : BaseResult() {
    var data: AttireListResult? = null

    class AttireListResult {
        var all: List<AttireItemResult>? = null
        var mine: List<AttireItemResult>? = null
    }
}
