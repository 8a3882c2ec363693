/*
 * Response wrapper for a tab's user list. Its data holds a PPTabListUserInfo and stays null until
 * set.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPDataTabListUserInfo : BaseResult() {

    @JvmField var data: PPTabListUserInfo? = null

    fun getData(): PPTabListUserInfo? {
        return data
    }

    fun setData(data: PPTabListUserInfo?) {
        this.data = data
    }
}
