/*
 * Search response holding a nullable PersonInfoData list, marked Serializable alongside
 * BaseResult.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class SearchInfoResult : BaseResult(), Serializable {
    var data: List<PersonInfoData>? = null
}
