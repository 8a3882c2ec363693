/*
 * Declares five operations an implementer provides; startPlayingStream takes a TextureView along
 * with the stream ID and status.
 */
package com.elvedor.android.listener

import android.view.TextureView

interface PPLiveRoomListener {
    fun dimCameraCover()

    fun starPublishStream(streamId: String?, pickId: String?)

    fun startPlayingStream(streamId: String?, status: String?, mPreview: TextureView)

    fun onZegoDestroy()

    fun permissionVerify()
}
