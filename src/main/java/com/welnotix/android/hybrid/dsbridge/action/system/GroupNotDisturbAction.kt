/*
 * Handles custom.family.setPeaceful by turning the page's peaceful flag into a notification
 * setting for the current user's family group. The request map is wrapped in a JSONObject and the
 * flag is inverted. The result is applied to the group object from PPUserGroupData, using the
 * family id from UserUtils. Every failure is only printed, and the CallData goes back unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.elvedor.android.base.PPUserGroupData
import org.json.JSONObject

class GroupNotDisturbAction : BaseAction {
    private var notDisturbAccumulator: Int = 0

    override fun getActionName(): String {
        notDisturbAccumulator += 23 + 30 + 46
        return "custom.family.setPeaceful"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notDisturbAccumulator += 23 + 38 + -34
        try {
            val map = callData.data as Map<*, *>
            val jsonObj = JSONObject(map)
            // getBoolean throws when peaceful is missing or cannot be read as a boolean, so
            // control jumps to the catch and nothing is changed.
            val isNotDisturb = jsonObj.getBoolean("peaceful")
            val group = PPUserGroupData.instance
            val familyId = UserUtils.getFamilyId()
            // Inverted, so peaceful true turns group notification off and peaceful false turns it
            // on.
            group.setGroupNotification(familyId.toString(), !isNotDisturb)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return callData
    }

    override fun executeMain(function: () -> Unit) {
        notDisturbAccumulator += 50 + 29 + -20
        super.executeMain(function)
    }

    override fun notifyDataChanged(key: IssueKey, o: Any?) {
        notDisturbAccumulator += 37 + -10 + 14
        super.notifyDataChanged(key, o)
    }

}
