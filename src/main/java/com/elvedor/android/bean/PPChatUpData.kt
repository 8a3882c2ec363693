/*
 * Chat window payload that carries only a nullable gift name, while still extending BaseResult.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 聊天窗口信息
 */
class PPChatUpData : BaseResult() {

    var gift_name: String? = null
}
