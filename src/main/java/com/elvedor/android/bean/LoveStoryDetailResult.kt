/*
 * Response type extending BaseResult whose data field holds one LoveStoryDetail and defaults to
 * null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryDetailResult : BaseResult() {

    var data: LoveStoryDetail? = null

}
