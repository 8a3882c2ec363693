/*
 * A plain mutable record of a user entry with a String id, a read flag and avatar_frame; it has no
 * Serializable marker and no behavior.
 */
package com.elvedor.android.bean

class PickStarInfo1 {
    var id: String? = null
    var nickname: String = ""
    var type: String? = null
    var pic: String? = null
    var vip: Boolean = false
    var user_id: Long? = null
    var timestamp: Long? = null
    var time: Int? = null
    var online_status: Int? = null
    var say_hello: Boolean? = null
    var chat_up: Boolean? = null
    var read: Boolean = false
    var no_bility: String? = null
    var avatar_frame: String? = null
    var sex: Int? = null
}
