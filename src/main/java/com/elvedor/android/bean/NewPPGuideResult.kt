/*
 * Response type extending BaseResult whose data field holds a NewPPGuideData and defaults to null.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class NewPPGuideResult : BaseResult() {
    var data: NewPPGuideData? = null
}
