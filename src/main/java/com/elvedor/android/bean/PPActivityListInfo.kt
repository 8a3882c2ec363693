/*
 * Response wrapper whose data holds the activity banner list, or null when it is absent.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPActivityListInfo : BaseResult() {

    var data: java.util.ArrayList<PPActivityBannerInfo>? = null

}
