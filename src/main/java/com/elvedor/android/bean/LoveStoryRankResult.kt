/*
 * Response type extending BaseResult whose data field holds a LoveStoryRank and defaults to null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryRankResult : BaseResult() {
    var data: LoveStoryRank? = null
}
