/*
 * Adds a GameFestivalData payload, null by default, to the BaseResult fields.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class GameFestivalResult : BaseResult() {

    var data: GameFestivalData? = null
}
