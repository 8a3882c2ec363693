/*
 * Holds one dynamic post as a plain mutable bean: author details, text, attached Photo files,
 * audit state, likes and nested PPDynamicCommentsInfo comments, with flags for the viewer's
 * interactions.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.Photo
import java.util.ArrayList

class PPDynamicInfo {
    var id: Long? = null
    var user_id: Long = 0
    var nickname: String? = null
    var pic: String? = null
    var age: Int? = null
    var sex: Int? = null
    var level: Int? = null
    var text: String? = null
    var files: ArrayList<Photo>? = null
    var audit: Int? = null
    var timestamp: Long? = null
    var likes_count: Int? = null
    var comments: List<PPDynamicCommentsInfo>? = null
    /**
     * These Boolean flags start as false rather than null, though they still accept null.
     */
    var self_like: Boolean? = false
    var say_hello: Boolean? = false
    var chat_up: Boolean? = false
    var hot: Boolean? = false
    var no_bility: String? = null
    var official: String? = null          //官方认证类型
    var intimate_level: Int = 0
    var intimate_val: Int? = null
    var vip: Boolean = false
}
