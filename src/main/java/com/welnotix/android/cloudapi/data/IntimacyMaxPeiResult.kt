/*
 * Result wrapper whose data nests an IntimacyMaxPeiData. It is null by default.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class IntimacyMaxPeiResult : BaseResult() {

    var data: IntimacyMaxPeiData? = null
}
