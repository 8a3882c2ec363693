/*
 * Response carrying the match status in data, which is null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

import java.io.Serializable

class PPFateMatchStatusResult : BaseResult(), Serializable {

    var data: PPFateMatchStatusData? = null
}
