/*
 * Test action that serializes the call's data to JSON and passes it to the game web view's
 * nativeCallJs handler, returning the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.GameUtils

/**
 * 测试用：把传入的数据转成JSON，交给游戏WebView的nativeCallJs处理
 */
class TestNativeCallJsAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data
        val webView = GameUtils.getActivityWebView()

        // With no game web view available, the call is silently skipped.
        webView?.callHandler("nativeCallJs", arrayOf(JSONUtils.toJson(data)))

        return callData
    }

    override fun getActionName(): String {
        return "testing.nativeCallJs"
    }
}
