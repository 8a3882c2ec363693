/*
 * BaseResult response whose data is a nullable list of nullable PickStarInfo entries.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPSearchResultInfo : BaseResult() {
    var data: List<PickStarInfo>? = null
}
