/*
 * Builds a DrawPkGiftData from the page's map payload, publishes it to observers under
 * ISSUE_DRAW_PK_GIFT and returns the CallData unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.hybrid.dsbridge.data.DrawPkGiftData

class DrawPkGiftAction : BaseAction {
    override fun getActionName(): String = "custom.liveEntry.drawPkGift"

    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as LinkedTreeMap<String, Any>
        val name = map["name"].toString()
        val pic = map["pic"].toString()
        // Gson stores JSON numbers in an untyped map as Double, so a count of 3 arrives as 3.0 and
        // toInt turns it back into 3.
        val count = (map["count"] as Double).toInt()
        // title and desc default to empty strings, whereas a missing name or pic becomes the text
        // "null" through toString.
        val title = map["title"]?.toString() ?: ""
        val desc = map["desc"]?.toString() ?: ""

        val data = DrawPkGiftData().apply {
            this.name = name
            this.pic = pic
            this.count = count
            this.title = title
            this.desc = desc
        }
        notifyDataChanged(IssueKey.ISSUE_DRAW_PK_GIFT, data)
        return callData
    }
}
