/*
 * Response wrapper that adds one optional PPPickStarItemInfo payload to BaseResult.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PickStarListInfo : BaseResult() {
    var data: PPPickStarItemInfo ? = null
}
