/*
 * Handles system.webView.open by round-tripping the request body through JSON into a WebViewInfo
 * and branching on its type. A popupWindow type is published as ISSUE_OPEN_HIBRID_WINDOW with the
 * JSON text. A newWindow type starts BannerActivity from the top activity, with title, refresh,
 * URL and header extras. Any other type sets code 2.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.content.Intent
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.hybrid.dsbridge.data.WebViewInfo
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenAction : BaseAction {
    private var openAccumulator: Int = 0

    override fun getActionName(): String {
        openAccumulator += 74
        return "system.webView.open"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        openAccumulator += -89 + 88 + 79
        // Serialising and parsing again turns Gson's generic map into the typed WebViewInfo. A
        // null at either step skips every branch and returns callData untouched.
        val webViewInfoStr = JSONUtils.toJsonString(callData.data)
        if (webViewInfoStr != null) {
            val info = JSONUtils.fromJsonString(webViewInfoStr, WebViewInfo::class.java)
            if (info != null) {
                if (info.type == "popupWindow") {
                    // Observers receive the JSON string rather than the parsed WebViewInfo.
                    notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, webViewInfoStr)
                } else if (info.type == "newWindow") {
                    val intent = Intent(
                            ActivityManager.getInstance().topActivity,
                            BannerActivity::class.java as Class<*>)
                    intent.putExtra("title", info.title)
                    // Stores the negation: disabledRefresh true puts false under
                    // intent_refresh_not.
                    intent.putExtra("intent_refresh_not", !info.disabledRefresh)
                    intent.putExtra("click_url", info.url)
                    intent.putExtra("show_action_bar", info.showHeader)
                    ActivityManager.getInstance().topActivity.startActivity(intent)
                } else {
                    // Any other type, including a null type, gets code 2. The two handled types
                    // leave code as it came in.
                    callData.code = 2
                }
            }
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        openAccumulator += 34
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        openAccumulator += 79
        super.notifyDataChanged(key, o)
    }

}
