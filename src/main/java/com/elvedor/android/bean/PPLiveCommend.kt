/*
 * Process-wide singleton holding live-session end ratings, the push-stream result and the H5 page
 * type until they are overwritten.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.PPPEndData
import com.welnotix.android.cloudapi.data.PPPushStreamData

object PPLiveCommend {

    // 结束评分数据
    @set:JvmName("assignEvaluateData")
    var evaluateData: PPPEndData? = null

    // 开播结果数据
    @get:JvmName("pushStreamDataValue")
    @set:JvmName("assignPushStreamData")
    var pushStreamData: PPPushStreamData? = null

    // h5页面类型
    @set:JvmName("assignH5Type")
    var h5Type: String = H5Type.DEFAULT.name

    // Setters in the call form the screens use.
    fun setEvaluateData(data: PPPEndData?) { evaluateData = data }
    fun setPushStreamData(data: PPPushStreamData?) { pushStreamData = data }
    fun getPushStreamData(): PPPushStreamData? = pushStreamData
    fun setH5Type(type: String) { h5Type = type }
}
