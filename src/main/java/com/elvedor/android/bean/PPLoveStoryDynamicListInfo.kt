/*
 * Response whose data is a list of banner groups, each group itself a list.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPLoveStoryDynamicListInfo : BaseResult() {

    var data: ArrayList<PPLoveStoryDynamicBannerInfo>? = null
}
