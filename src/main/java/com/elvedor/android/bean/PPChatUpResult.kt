/*
 * Response wrapper whose data holds a PPChatUpData, and through it the gift name.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 聊天窗口信息
 */
class PPChatUpResult : BaseResult() {

    var data: PPChatUpData? = null
}
