/*
 * Declares the room-level operations a factory product must provide. These are setup with a
 * context, a beauty control view and a callback, binding to one of the two live fragment types,
 * pushing stream data, and releasing.
 */
package com.elvedor.android.factory

import android.content.Context
import com.faceunity.ui.BeautyControlView
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.elvedor.android.fragment.PPLiveFragment
import com.elvedor.android.fragment.PPLiveFragmentInGame
import com.elvedor.android.listener.ZegoCallBack

/**
 * 房间相关接口
 */
interface RoomProduct {

    fun init(context: Context)

    fun setBeautyView(beautyView: BeautyControlView)

    fun pushStream(data: PPPushStreamData?)

    fun bindFragment(fragment: PPLiveFragment)

    fun bindFragmentInGame(fragment: PPLiveFragmentInGame)

    fun setZegoCallBack(zegoCallBack: ZegoCallBack)

    fun release()

}
