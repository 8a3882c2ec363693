/*
 * One entry of the call records list: the other party, call type, when it started and how long
 * it lasted.
 */
package com.elvedor.android.bean

class PPCalRecordsInfo {
    var id: Long = 0
    var user_id: Long = 0
    var nickname: String? = null
    var pic: String? = null
    var type: Int = 0
    var duration: Long = 0
    var timestamp: Long = 0
}
