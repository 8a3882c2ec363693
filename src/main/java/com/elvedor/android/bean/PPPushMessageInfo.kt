/*
 * Mutable push message holder with four nullable strings, type, body, url and page, which stay
 * null until set.
 */
package com.elvedor.android.bean

/**
 * desc: 推送消息实体类
 */
class PPPushMessageInfo {
    var type: String? = null
    var body: String? = null
    var url: String? = null
    var page: String? = null
}
