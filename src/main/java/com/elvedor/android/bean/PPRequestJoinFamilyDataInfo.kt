/*
 * BaseResult response whose data holds one PPFamilyListItemInfo, or null when it is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPRequestJoinFamilyDataInfo:BaseResult() {
    var data: PPFamilyListItemInfo? = null
}
