/*
 * Response type whose nullable data carries a DivideCoinData.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class DivideCoinResult : BaseResult() {
    var data: DivideCoinData? = null
}
