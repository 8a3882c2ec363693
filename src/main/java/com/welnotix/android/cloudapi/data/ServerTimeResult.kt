/*
 * Wraps the server time payload in the shared base result type.
 */
package com.welnotix.android.cloudapi.data

/**
 * 服务器时间返回结果
 */
class ServerTimeResult : com.welnotix.android.sdk.lib.request.BaseResult() {
    var data: com.welnotix.android.cloudapi.data.ServerTime? = null
}
