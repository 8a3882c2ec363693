/*
 * Adds a GameFestivalShareReportData payload, null by default, to the BaseResult fields.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class GameFestivalShareReportResult : BaseResult() {

    var data: GameFestivalShareReportData? = null
}
