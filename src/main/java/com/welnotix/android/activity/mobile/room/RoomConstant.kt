/*
 * Groups fixed values in a companion object, read as RoomConstant.NAME: seat limits and seat type
 * codes, mode numbers, two chat tag strings, a timeout in milliseconds and NO_LIMIT.
 */
package com.welnotix.android.activity.mobile.room

class RoomConstant {
    companion object {
        val MAX_SEATS                     = 99
        val SEAT_TYPE_A                   = 6
        val SEAT_TYPE_B                   = 7
        val SEAT_TYPE_C                   = 8
        val SEAT_TYPE_D                   = 9

        val DEFAULT_MODE                  = 0
        val MODE_ONE                      = 1

        val PUBLIC_CHAT_TAG               = "PUBLIC_CHAT"
        val STAR_CHAT_TAG                 = "STAR_CHAT"

        val TIMEOUT_MILLIS                = 499L

        /**
         * The largest Long, so any count or duration compared against it stays below it.
         */
        val NO_LIMIT                      = Long.MAX_VALUE
    }
}
