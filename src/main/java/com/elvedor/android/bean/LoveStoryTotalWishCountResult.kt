/*
 * Response type extending BaseResult whose data field holds a LoveStoryTotalWishCount and defaults
 * to null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class LoveStoryTotalWishCountResult : BaseResult() {

    var data: LoveStoryTotalWishCount? = null
}
