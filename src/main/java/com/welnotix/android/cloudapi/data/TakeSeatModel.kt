/*
 * Mutable record linking a GroupChatHomeResult seat item with a user, plus timestamp and type.
 */
package com.welnotix.android.cloudapi.data

class TakeSeatModel {
    var timestamp: String? = null
    var seat: GroupChatHomeResult.SeatItem? = null
    var type:String = ""
    var user:GroupChatHomeResult.SeatUserInfo? = null

    /**
     * Prints only timestamp and type; seat and user are left out.
     */
    override fun toString(): String {
        return "timestamp:${this.timestamp}, type:${this.type}"
    }

}
