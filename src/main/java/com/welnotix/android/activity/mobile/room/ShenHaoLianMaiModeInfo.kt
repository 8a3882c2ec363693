/*
 * Mutable holder for a seat's video, voice and pk flags and its index.
 */
package com.welnotix.android.activity.mobile.room

import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey

class ShenHaoLianMaiModeInfo {
    var videoEnabled = false
    var voiceMode = false
    var pkMode = false
    var seatIndex = 0

    /** Tells the room the mode again (after the stream was published anew). */
    fun refresh() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_LIANMAI_MODE, this)
    }
}
