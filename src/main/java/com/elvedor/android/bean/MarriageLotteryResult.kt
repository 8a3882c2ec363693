/*
 * Response type extending BaseResult whose data field holds a MarriageLotteryData and defaults to
 * null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class MarriageLotteryResult : BaseResult() {
    var data: MarriageLotteryData? = null
}
