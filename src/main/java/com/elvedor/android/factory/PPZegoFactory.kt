/*
 * A stateless singleton factory that builds the PP playing, publishing and room products for a
 * fragment. Each interface method delegates to a matching new* method, and every call returns a
 * fresh instance.
 */
package com.elvedor.android.factory

import com.elvedor.android.base.LocalFragment

/**
 * PP Zego 拉流、推流、房间产品工厂
 */
object PPZegoFactory: ZegoIFactory {

    override fun createPlayingProduct(fragment: LocalFragment): ZegoPlayingProduct {
        return newPlayingProduct(fragment)
    }

    override fun createPublishProduct(fragment: LocalFragment): ZegoPublishProduct {
        return newPublishProduct(fragment)
    }

    override fun createRoomProduct(fragment: LocalFragment): RoomProduct {
        return newRoomProduct(fragment)
    }

    /**
     * The new* methods return the concrete classes, so callers can reach members outside the
     * interfaces, such as updatePlayView, without a cast.
     */
    fun newPlayingProduct(fragment: LocalFragment): PPZegoPlayingProduct {
        return PPZegoPlayingProduct(fragment)
    }

    fun newPublishProduct(fragment: LocalFragment): PPZegoPublishProduct {
        return PPZegoPublishProduct(fragment)
    }

    fun newRoomProduct(fragment: LocalFragment): PPRoomProduct {
        return PPRoomProduct(fragment)
    }
}
