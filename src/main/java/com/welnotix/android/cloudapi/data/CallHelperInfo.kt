/*
 * Extra of a call-helper / praise IM message: the user it is about (id, nickname), the colour of
 * the highlighted name, the message type (1 = chat) and the sender's picture.
 */
package com.welnotix.android.cloudapi.data

class CallHelperInfo {
    var user_id: Long? = null
    var nickname: String? = null
    var color: String? = null
    var type: Int? = null
    var pic: String? = null
}
