/*
 * Profiles of several users fetched in one call (user/batch-info): one PersonInfoData each.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.request.BaseResult
import java.io.Serializable

class BatchPersonsInfoResult : BaseResult(), Serializable {
    var data: List<PersonInfoData>? = null
}
