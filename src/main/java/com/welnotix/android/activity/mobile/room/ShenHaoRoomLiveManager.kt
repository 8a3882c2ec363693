/*
 * Defines file-private constants and exposes each one through a public read-only top-level
 * property whose getter returns it. Other files get seat numbers, video and voice action strings,
 * a key suffix, zero and one, two labels and three state codes this way. buildBigRateKey joins a
 * user id with the suffix. Nothing here holds state, so every read returns the same value.
 */
package com.welnotix.android.activity.mobile.room

private const val NONE = -1
private const val SEAT_ZERO = 0
private const val SEAT_ONE = 1
private const val SEAT_TWO = 2
private const val SEAT_THREE = 3
private const val SEAT_FOUR = 4
private const val SEAT_FIVE = 5
private const val SEAT_SIX = 6
private const val SEAT_SEVEN = 7

private const val CLOSE_VIDEO_ACTION = "close_video"
private const val OPEN_VIDEO_ACTION = "open_video"
private const val CLOSE_VOICE_ACTION = "close_voice"
private const val OPEN_VOICE_ACTION = "open_voice"

private const val BIG_RATE_SUFFIX = "_bigr"

private const val ZERO = 0
private const val ONE = 1

private const val HOLD_SEAT_TEXT = "抱下麦位"

private const val DISCONNECT_TEXT = "断开连接"

private const val STATE_ZERO = 0
private const val STATE_ONE = 1
private const val STATE_TWO = 2

val none: Int
    get() {
        return NONE
    }

val seatZero: Int
    get() {
        return SEAT_ZERO
    }

val seatOne: Int
    get() {
        return SEAT_ONE
    }

val seatTwo: Int
    get() {
        return SEAT_TWO
    }

val seatThree: Int
    get() {
        return SEAT_THREE
    }

val seatFour: Int
    get() {
        return SEAT_FOUR
    }

val seatFive: Int
    get() {
        return SEAT_FIVE
    }

val seatSix: Int
    get() {
        return SEAT_SIX
    }

val seatSeven: Int
    get() {
        return SEAT_SEVEN
    }

/**
 * Each action string is returned unchanged, so anything compared against these values must use
 * exactly the same text.
 */
val closeVideoAction: String
    get() {
        return CLOSE_VIDEO_ACTION
    }

val openVideoAction: String
    get() {
        return OPEN_VIDEO_ACTION
    }

val closeVoiceAction: String
    get() {
        return CLOSE_VOICE_ACTION
    }

val openVoiceAction: String
    get() {
        return OPEN_VOICE_ACTION
    }

val bigRateSuffix: String
    get() {
        return BIG_RATE_SUFFIX
    }

val one: Int
    get() {
        return ONE
    }

val zero: Int
    get() {
        return ZERO
    }

val holdSeatText: String
    get() {
        return HOLD_SEAT_TEXT
    }

val disconnectText: String
    get() {
        return DISCONNECT_TEXT
    }

val stateZero: Int
    get() {
        return STATE_ZERO
    }

val stateOne: Int
    get() {
        return STATE_ONE
    }

val stateTwo: Int
    get() {
        return STATE_TWO
    }

/**
 * Appends the suffix with no separator: user id 42 gives "42_bigr", and a negative id keeps its
 * minus sign, so -5 gives "-5_bigr".
 */
fun buildBigRateKey(userId: Long): String {
    return "${userId}${BIG_RATE_SUFFIX}"
}
