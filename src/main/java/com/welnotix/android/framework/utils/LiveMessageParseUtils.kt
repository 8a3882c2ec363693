/*
 * Entry for messages that arrive on the live/game socket: each message with an action is handed
 * to PPLiveMessageParseUtils (which acts on "mm-pick"). Also holds the page-visibility flags and
 * the message channel ("rongyun" or the socket) that the live screens set.
 */
package com.welnotix.android.framework.utils

import com.elvedor.android.base.PPLiveMessageParseUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import org.json.JSONObject

object LiveMessageParseUtils {
    private const val TAG = "LiveMessageParseUtils"

    /** Where room messages come from: "rongyun" (IM) or the socket's name. */
    @JvmField
    var messageChannel: String = "rongyun"

    /** The pick live screen is in front. */
    @JvmField
    var isPPLiveResumed: Boolean = false

    /** The small-game playing screen is in front. */
    @JvmField
    var sIsPageVisible: Boolean = false

    @JvmStatic
    fun parseMessage(message: JSONObject?) {
        if (message == null) return
        val action = message.optString("action")
        if (action.isNullOrEmpty()) {
            LogUtils.logDebug(TAG, "message without action: $message")
            return
        }
        PPLiveMessageParseUtils.parseMessage(message)
    }

    /** Same as parseMessage. */
    @JvmStatic
    fun parse(message: JSONObject?) = parseMessage(message)
}
