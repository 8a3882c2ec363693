/*
 * A single-method interface that mirrors the room stream update, but with a non-null array and
 * non-null strings.
 */
package com.elvedor.android.listener

import com.zego.zegoliveroom.entity.ZegoStreamInfo

interface ZegoCallBack {
    fun onStreamUpdated(type: Int, zegoStreamInfos: Array<ZegoStreamInfo>, s: String?)
}
