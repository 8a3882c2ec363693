/*
 * Native-to-page calls (callJs hands a JSON message to the page's nativeCallJs handler) and the
 * in-memory record log behind the testing.log.* bridge actions.
 */
package com.welnotix.android.hybrid.dsbridge.api

import com.welnotix.android.hybrid.dsbridge.DX5WebView

/** One record the page stored with testing.log.addRecord. */
data class JsLog(val key: String, val data: String, val time: Long = System.currentTimeMillis())

private val jsLogs = ArrayList<JsLog>()

/** Sends a message such as {"action":"bridge.fate.back","data":{..}} to the page. */
fun DX5WebView.callJs(json: String) {
    callHandler("nativeCallJs", arrayOf<Any>(json))
}

fun addJsLog(key: String, data: String) {
    synchronized(jsLogs) {
        jsLogs.add(JsLog(key, data))
    }
}

/** The records stored under any of keys, oldest first. */
fun getJsLog(keys: List<String>): List<JsLog>? {
    synchronized(jsLogs) {
        return jsLogs.filter { it.key in keys }
    }
}

/** Removes the records under keys, or every record when keys is null. */
fun clearJSLog(keys: List<String>?) {
    synchronized(jsLogs) {
        if (keys == null) {
            jsLogs.clear()
        } else {
            jsLogs.removeAll { it.key in keys }
        }
    }
}
