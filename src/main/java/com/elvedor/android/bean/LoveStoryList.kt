/*
 * Response type extending BaseResult whose data field is a nullable list of LoveStoryInfo
 * summaries.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryList : BaseResult() {
    var data: List<LoveStoryInfo>? = null
}
