/*
 * One HTTP exchange as the network monitor records it: id, url, method, timeouts, request and
 * response bodies, status, content type and timing.
 */
package com.welnotix.android.framework.utils.okhttp.data

import java.io.Serializable

class NetworkFeedData : Serializable {
    var id: String = ""
    var requestId: String = ""
    var url: String = ""
    var method: String? = null
    var status: Int = 0
    var statusCode: Int = 0
    var connectTimeout: Int = 0
    var readTimeout: Int = 0
    var writeTimeout: Int = 0
    var requestBody: String? = null
    var responseBody: String? = null
    var contentType: String? = null
    var requestTime: Long = 0
    var costTime: Long = 0
    /** Response body size in bytes. */
    var size: Long = 0

    // The monitor screens read these three as calls.
    fun requestId(): String = requestId
    fun url(): String = url
    fun contentType(): String = contentType ?: ""
}
