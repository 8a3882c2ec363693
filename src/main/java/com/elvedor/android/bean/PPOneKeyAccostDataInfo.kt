/*
 * BaseResult response whose data field carries a PPOneKeyAccostListInfo payload, or null when it
 * is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPOneKeyAccostDataInfo:BaseResult() {
    var data: PPOneKeyAccostListInfo? = null
}
