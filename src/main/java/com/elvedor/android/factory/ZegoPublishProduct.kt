/*
 * Declares the contract for a live-stream publishing backend: room login and logout, camera
 * preview, stream publishing with quality settings, microphone and camera toggles, and a push
 * callback. The methods take raw stream, room and user identifiers, and several of those are
 * nullable.
 */
package com.elvedor.android.factory

import android.view.TextureView
import android.view.View
import android.widget.ImageView
import com.elvedor.android.listener.ZegoPushCallBack
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality

interface ZegoPublishProduct {

    fun setPreviewView(previewView: TextureView?)
    fun loginRoom(roomId: String?, userId: String?, userName: String?, streamId: String)
    fun startPublishing(steamId: String?)
    fun setExtraInfo(steamId: String)
    fun stopPreview()
    fun stopPublishing(streamId: String)
    fun logoutRoom2() //登出直播间
    fun enableMicrophone() //是否开启麦克风
    fun enableCamera()
    fun switchCamera()
    fun setStreamQuality(publishStreamQuality: ZegoPublishStreamQuality?)

    //记录监听
    fun setPushCallback(mCallBack: ZegoPushCallBack?)

    fun startPublishWithViews(
            streamId: String?, previewView: TextureView?, m_shoplivePreviewLiveBg: ImageView,
            tv_shoplivePreviewLiveLoading: ImageView,
            layout_pkEndingShield: View, imageFollowInfo: ImageView, isResume: Boolean,
            isEnableHWAccelerate: Boolean, videoQualityEnum: Int, isSmall: Boolean
    )
}
