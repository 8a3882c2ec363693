/*
 * BaseResult response carrying one PersonInfoData in data, or null when it is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.sdk.lib.request.BaseResult

class PPUserResult : BaseResult() {
    var data: PersonInfoData? = null
}
