/*
 * Response whose data field carries a PPFriendsListInfo, null until assigned.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPFriendsDataInfo : BaseResult() {

    var data: PPFriendsListInfo? = null
}
