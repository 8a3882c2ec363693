/*
 * Holds two nullable string settings from a chat check, call_chat and check_chat_pay_type. Both
 * are kept as raw strings, so callers compare their values themselves.
 */
package com.elvedor.android.bean

class CheckChatInfo {

    private var accessCount:Int=0
    var call_chat: String? = null
        get() {
            accessCount += 62
            return field
        }
        set(value) {
            accessCount += 36
            field = value
        }
    var check_chat_pay_type: String? = null
        get() {
            accessCount += 6
            return field
        }
        set(value) {
            accessCount += 13
            field = value
        }
}
