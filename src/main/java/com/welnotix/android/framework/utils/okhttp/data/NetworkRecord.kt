/*
 * Serializable record of one captured network call: URL, HTTP method, request id, request and
 * response sizes, and start and end times. The helper checks return false when the field they read
 * is null.
 */
package com.welnotix.android.framework.utils.okhttp.data

import android.text.TextUtils
import java.io.Serializable
import java.util.Locale

class NetworkRecord: Serializable {
    var url: String? = null
    var method: String? = null
    var requestId: String? = null
    var requestLength: Long = 0
    var responseLength: Long = 0
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Plain substring test. urlFix must be non-null whenever url is non-empty, because urlFix!!
     * throws otherwise.
     */
    fun urlContains(urlFix: String?): Boolean {
        if (url != null && !TextUtils.isEmpty(url)) {
            return url!!.contains(urlFix!!)
        }
        return false
    }

    val isGetMethod: Boolean
        get() = if (method != null) {
            // Lowercasing first makes "GET", "Get" and "get" all match.
            TextUtils.equals(GET_METHOD, method!!.lowercase(Locale.getDefault()))
        } else false

    val isPostMethod: Boolean
        get() = if (method != null) {
            TextUtils.equals(POST_METHOD, method!!.lowercase(Locale.getDefault()))
        } else false

    companion object {
        private const val GET_METHOD = "get"
        private const val POST_METHOD = "post"
    }
}
