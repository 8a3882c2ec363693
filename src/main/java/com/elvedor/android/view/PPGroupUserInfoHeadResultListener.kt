package com.elvedor.android.view

import com.welnotix.android.cloudapi.data.PersonInfoData

/**
 * 关于群聊，用户点击，回调结果监听
 */
interface PPGroupUserInfoHeadResultListener {
    /**
     * 禁言
     * @param chatMute true开启禁言
     */
    fun mute(chatMute: Boolean)

    /**
     * 踢人
     */
    fun kickUser()

    /**
     * 撤回事件监听
     */
    fun revokeReport(nickname: String, userID: Long?)

    /**
     * 检查是否禁言中
     */
    fun checkMuteState(): Boolean

    /**
     * 触发@事件
     */
    fun clickUserAt(userData: PersonInfoData)
}
