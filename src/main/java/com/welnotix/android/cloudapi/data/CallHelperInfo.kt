/*
 * Extra of a call-helper / praise IM message: the user it is about (id, nickname), the colour of
 * the highlighted name and the message type.
 */
package com.welnotix.android.cloudapi.data

class CallHelperInfo {
    var user_id: Long? = null
    var nickname: String? = null
    var color: String? = null
    var type: String? = null
}
