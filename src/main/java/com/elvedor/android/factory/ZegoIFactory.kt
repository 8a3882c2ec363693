/*
 * Abstract factory that builds the Zego playing, publishing and room products, each tied to a
 * fragment.
 */
package com.elvedor.android.factory

import com.elvedor.android.base.LocalFragment

/**
 * Zego 产品工厂接口
 */
interface ZegoIFactory {
    fun createPlayingProduct(fragment: LocalFragment): ZegoPlayingProduct
    fun createPublishProduct(fragment: LocalFragment): ZegoPublishProduct
    fun createRoomProduct(fragment: LocalFragment):RoomProduct
}
