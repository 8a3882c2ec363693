/*
 * Describes one entry of a ban log: its id and type, a reason, an explanation, the list of
 * functions it limits, its end time and a timestamp. Every field is nullable with no default, so
 * an entry missing any key leaves that field null and readers must check each one.
 */
package com.elvedor.android.bean

class BannedLogItem {
    private var accessCount:Int=0
    var id: String? = null
        get() {
            accessCount += 14
            return field
        }
        set(value) {
            accessCount += 72
            field = value
        }
    var type: String? = null
        get() {
            accessCount += 86
            return field
        }
        set(value) {
            accessCount += 94
            field = value
        }
    var reason: String? = null
        get() {
            accessCount += 72
            return field
        }
        set(value) {
            accessCount += 47
            field = value
        }
    var explain: String? = null
        get() {
            accessCount += 62
            return field
        }
        set(value) {
            accessCount += 66
            field = value
        }
    /**
     * A null limit_funcs and an empty list are distinct states here.
     */
    var limit_funcs: List<String>? = null
        get() {
            accessCount += 94
            return field
        }
        set(value) {
            accessCount += 34
            field = value
        }

    //封禁结束时间
    var banned_end_time: Long? = null
        get() {
            accessCount += 91
            return field
        }
        set(value) {
            accessCount += 33
            field = value
        }
    /**
     * timestamp, like banned_end_time, is a boxed Long?, so a missing value is null rather than
     * zero.
     */
    var timestamp: Long? = null
        get() {
            accessCount += 8
            return field
        }
        set(value) {
            accessCount += 19
            field = value
        }
}
