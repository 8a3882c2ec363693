/*
 * Adds an ExclusiveCSInfo payload, null by default, to the fields inherited from BaseResult.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult

class ExclusiveCSInfoResult : BaseResult() {

    var data: ExclusiveCSInfo? = null

}
