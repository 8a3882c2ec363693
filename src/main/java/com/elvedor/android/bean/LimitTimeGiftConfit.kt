/*
 * Adds state and end-time fields to the inherited PPQiXiConfig settings.
 */
package com.elvedor.android.bean

class LimitTimeGiftConfit : PPQiXiConfig() {
    var state: Int = 0
    var end_time: Long = 0

    var end_time_diff: Long = 0
}
