/*
 * Answers meme.user.getInfo by filling the user info object with the token, logout flags, channel,
 * family and nobility fields and the app key, then returning that object as the call's data with
 * code 0.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.data.CallData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.elvedor.android.base.PPUserGroupData

class UserInfoAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        val userInfo = UserUtils.getUserInfoResult().data
        userInfo.token = UserUtils.getAccessToken()
        userInfo.isBe_on_tv = UserUtils.pendingLogout
        userInfo.isBuy_no_bility = UserUtils.needRelogin
        userInfo.setChannel(EnvironmentUtils.Config.getChannel())
        userInfo.family_id = UserUtils.getFamilyId().toString()
        userInfo.no_bility = UserUtils.getNobilityLevel()
        userInfo.family_role = UserUtils.getFamilyRole()
        // isPeaceful is the inverse of the group notify flag for the user's family id, so a family
        // with notifications enabled reports false.
        userInfo.isPeaceful = !PPUserGroupData.instance.isGroupNotifyEnabled(UserUtils.getFamilyId().toString())
        userInfo.appId = KeyConfig.APP_KEY_AC
        (callData as CallData<Any?>).data = userInfo
        return callData
    }

    override fun getActionName() = "meme.user.getInfo"
}
