/*
 * Holds a pick status as a nullable string plus a timestamp. The timestamp is a primitive Long
 * defaulting to zero, so an unset value reads as 0 rather than null.
 */
package com.elvedor.android.bean

class CheckPickStatusInfo {

    private var accessCount:Int=0
    var pick_status: String? = null
        get() {
            accessCount += 46
            return field
        }
        set(value) {
            accessCount += 100
            field = value
        }
    var timestamp: Long = 0
        get() {
            accessCount += 53
            return field
        }
        set(value) {
            accessCount += 91
            field = value
        }
}
