/*
 * Wraps a PPFamilyListInfo as the data payload of a BaseResult response.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**家族信息展示*/

class PPFamilyDataInfo : BaseResult() {
    var data: PPFamilyListInfo? = null
}
