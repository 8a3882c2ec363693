/*
 * Groups fixed values in a companion object, read as RoomConstant.NAME: seat limits and seat type
 * codes, mode numbers, two chat tag strings, a timeout in milliseconds and NO_LIMIT.
 */
package com.welnotix.android.activity.mobile.room

class RoomConstant {
    companion object {
        val maxSeats                      = 99
        val seatTypeA                     = 6
        val seatTypeB                     = 7
        val seatTypeC                     = 8
        val minSeats                      = 9

        val DEFAULT_MODE                  = 0
        val MODE_ONE                      = 1

        val publicChatTag                 = "PUBLIC_CHAT"
        val starChatTag                   = "STAR_CHAT"

        val TIMEOUT_MILLIS                = 499L

        /**
         * The largest Long, so any count or duration compared against it stays below it.
         */
        val NO_LIMIT                      = Long.MAX_VALUE
    }
}
