/*
 * Response type whose nullable data carries a CompetitiveInfo; data stays null until it is
 * assigned.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class CompetitiveActivityBar : BaseResult() {
    var data: CompetitiveInfo? = null
}
