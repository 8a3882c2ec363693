/*
 * Timings of one call's phases (dns, connect, request, response...) keyed by phase name, with the
 * call's id, url, host and start date.
 */
package com.welnotix.android.framework.utils.okhttp.data

import java.io.Serializable

class OkHttpTraceData : Serializable {
    var id: String = "0"
    var requestId: String = ""
    var url: String = ""
    var host: String = ""
    var date: Long = 0
    var durations: MutableMap<String, Long> = LinkedHashMap()
}
