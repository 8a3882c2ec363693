/*
 * Builds a JSON request body step by step. Each put returns the same helper, so calls chain, and
 * create turns everything put so far into an application/json body. putRoomId and putToken fill in
 * the current room id and access token.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.UserUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class PostJsonHelper {
    var json = JSONObject()

    /**
     * 返回请求体
     */
    fun create(): RequestBody {
        return RequestBody.create(MediaType.parse("application/json"), json.toString())
    }

    /**
     * A failing put is only printed, and the chain goes on without that key.
     */
    fun put(name: String, value: Any): PostJsonHelper {
        try {
            json.put(name, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * 放入房间Id
     */
    fun putRoomId(): PostJsonHelper {
        return put("room_id", LiveCommonData.getRoomId())
    }

    /**
     * 放入access_token
     */
    fun putToken(): PostJsonHelper {
        val accessToken: String = UserUtils.getAccessToken()
        return put("access_token", accessToken)
    }
}
