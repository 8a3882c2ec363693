/*
 * Extensions that build a room, publisher or player callback DSL object, run the caller's init
 * block on it, then register it with this ZegoLiveRoom.
 */
package com.elvedor.android.listener

import com.zego.zegoliveroom.ZegoLiveRoom

/**
 * 业务需要什么就重写什么
 */
inline fun ZegoLiveRoom.bindRoomCallback(init: IZegoRoomCallbackDsl.() -> Unit) {
    // Each call builds a fresh object, so listeners from an earlier bind are not carried over.
    val dsl = IZegoRoomCallbackDsl()
    init.invoke(dsl)
    setZegoRoomCallback(dsl)
}
inline fun ZegoLiveRoom.bindPublisherCallback(init: IZegoLivePublisherCallbackDsl.() -> Unit) {
    val dsl = IZegoLivePublisherCallbackDsl()
    init.invoke(dsl)
    setZegoLivePublisherCallback(dsl)
}
inline fun ZegoLiveRoom.bindPlayerCallback(init: IZegoLivePlayerCallbackDsl.() -> Unit) {
    val dsl = IZegoLivePlayerCallbackDsl()
    init.invoke(dsl)
    setZegoLivePlayerCallback(dsl)
}
