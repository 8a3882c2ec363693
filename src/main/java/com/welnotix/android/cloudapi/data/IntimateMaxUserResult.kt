/*
 * Result wrapper whose data nests an IntimateMaxUserData. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class IntimateMaxUserResult : BaseResult() {

    var data: IntimateMaxUserData? = null
}
