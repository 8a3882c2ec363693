/*
 * Process-wide singleton holding live-session end ratings, the push-stream result and the H5 page
 * type until they are overwritten.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPushStreamData

object PPLiveCommend {

    // 结束评分数据
    var evaluateData: PPPEndData? = null

    // 开播结果数据
    var pushStreamData: PPPushStreamData? = null

    // h5页面类型
    var h5Type: String = H5Type.DEFAULT.name
}
