/*
 * Response wrapper for a feed page. Its data holds a PPDynamicListInfo and stays null until set.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPDynamicDataInfo : BaseResult() {


    private var data: PPDynamicListInfo? = null

    fun getData(): PPDynamicListInfo? {
        return data
    }

    fun setData(data: PPDynamicListInfo?) {
        this.data = data
    }
}
