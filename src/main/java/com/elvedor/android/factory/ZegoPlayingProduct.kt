/*
 * The contract for pulling a stream: set a callback, start or stop playing into a TextureView,
 * change audio and video by status, and release.
 */
package com.elvedor.android.factory

import android.view.TextureView
import com.elvedor.android.listener.ZegoPullCallBack

interface ZegoPlayingProduct {

    fun setPullCallBack(zegoPullCallBack: ZegoPullCallBack?)

    fun updateStreamStatus(status: String?, streamId: String?)

    fun startPlaying(streamId: String?, status: String?,mPreview:TextureView)

    fun stopPlaying(streamID: String)

    fun release()

}
