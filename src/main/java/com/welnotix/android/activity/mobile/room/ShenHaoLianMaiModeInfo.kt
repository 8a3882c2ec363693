/*
 * Mutable holder for a seat's video, voice and pk flags and its index.
 */
package com.welnotix.android.activity.mobile.room

class ShenHaoLianMaiModeInfo {
    var videoEnabled = false
    var voiceMode = false
    var pkMode = false
    var seatIndex = 0
}
