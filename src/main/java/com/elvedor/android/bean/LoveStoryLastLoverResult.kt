/*
 * Response type extending BaseResult whose data field holds a LoveStoryLastLoverInfo and defaults
 * to null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryLastLoverResult : BaseResult() {
    var data: LoveStoryLastLoverInfo? = null

}
