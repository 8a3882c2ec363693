/*
 * Contract for a stream player. Callers call enterRoom once before each new room and switchRoom2
 * when moving between rooms, then start and stop playback by stream id. It also offers mute,
 * quality, rendering and role controls, and releaseAll frees rendering resources.
 */
package com.welnotix.android.framework.utils.streamPlayer

import com.welnotix.android.framework.modules.live.ROOMROLE

interface StreamPlayer {

    /**
     * 开始播放
     * @param streamId 流id
     * @param payload 附带参数
     * @param option 拉流配置
     */
    fun startPlayingStream(streamId: String, payload: Any?, option: StreamOption? = null)

    /**
     * 停止播放拉流
     * @param streamId 流id
     */
    fun stopPlayingStream2(streamId: String)

    /**
     * 设置角色
     */
    fun setRoomRole(role: ROOMROLE)


    /**
     * 设置是否静音
     */
    fun setMuted(shouldMute: Boolean)

    /**
     * 设置清晰度
     */
    fun setQualityLevel(level: Int)

    /**
     * 设置是否渲染画面
     * @param rendering 是否渲染画面
     */
    fun setRendering(rendering: Boolean)

    /**
     * 每次进入新房间前，调用一次
     */
    fun enterRoom(roomId: String)

    /**
     * 切换房间时调用（相对于进入房间，不需要重复初始化了）
     */
    fun switchRoom2(roomId: String)

    /**
     * 主动触发播放释放当前渲染资源
     */
    fun releaseAll()

}
