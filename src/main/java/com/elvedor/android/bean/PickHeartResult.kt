/*
 * BaseResult response whose data holds a PickHeartStatus, or null when it is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 描述:选心推荐
 */
class PickHeartResult : BaseResult() {
    var data: PickHeartStatus? = null
}
