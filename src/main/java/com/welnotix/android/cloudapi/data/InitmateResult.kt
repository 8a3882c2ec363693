/*
 * Result wrapper whose data lists IntimateData entries. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class InitmateResult : BaseResult() {

    var data: List<IntimateData>? = null

}
