/*
 * Response wrapper whose data carries the PPAppInfoData update info, and stays null until it is
 * set.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPAppInfoResult : BaseResult() {
    private var data: PPAppInfoData? = null

    fun getData(): PPAppInfoData? {
        return data
    }

    fun setData(data: PPAppInfoData?) {
        this.data = data
    }
}
