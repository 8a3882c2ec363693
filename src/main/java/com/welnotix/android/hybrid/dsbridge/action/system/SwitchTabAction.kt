/*
 * Maps a tab name from the call's data to a main-screen tab index and raises the switch-tab issue
 * with it, first bringing up the main activity when another screen is on top.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.content.Intent
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

/**
 * 切换主界面Tab
 */
class SwitchTabAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // Code 0 is assumed up front; a missing map, a missing tab or an unknown name turns it
        // into 2 and skips all navigation.
        callData.code = 0
        val data = callData.data as? LinkedTreeMap<*, *>

        val index: Int
        when (data?.get("tab") as String?) {
            "index" -> index = 0
            "focus" -> index = 1
            "me" -> index = 2
            else -> {
                index = -1
                callData.code = 2
            }
        }

        if (index >= 0) {
            // Example: "me" gives index 2, and if another screen is on top, the main activity is
            // started before index 2 is broadcast.
            if (ActivityManager.getInstance().getTopActivity() !is MainActivity) {
                ActivityManager.getInstance().getTopActivity()
                    .startActivity(
                        Intent(ActivityManager.getInstance().getTopActivity(), MainActivity::class.java)
                    )
            }

            notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, index)
        }

        return callData
    }

    override fun getActionName(): String {
        return "system.navigation.switchTab"
    }
}
