/*
 * Response whose data field holds the friends-tab counters, null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPFriendsTabDataInfo : BaseResult() {
    var data: PPFriendsTabInfo? = null
}
