/*
 * Receives the outcome of a voice message media download. On success it plays the downloaded local
 * file through PPAudioPlayManager with the fragment's audio listener, and that listener later
 * hides the voice animation. Errors and cancellation only show a toast.
 */
package com.elvedor.android.fragment

import com.welnotix.android.Application
import com.welnotix.android.framework.utils.PromptUtils

import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.MediaMessageContent

class PPPersonalInfoFragmentMIDownloadMediaMessageCallback1(private val fragment: PPPersonalInfoFragment) :
    IRongCallback.IDownloadMediaMessageCallback {
    override fun onSuccess(message: Message) {
        // This cast assumes the downloaded content is media content and throws for any other type.
        val messageContent = message.content as MediaMessageContent
        // Skips playback once the fragment has no context, and playback itself runs on the
        // application context.
        if (fragment.context != null) {
            PPAudioPlayManager.getInstance()
                .startPlay(Application.getInstance(), messageContent.localPath, fragment.mCustomIAudioPlayListener)
        }
    }

    override fun onProgress(message: Message, i: Int) {}
    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        //下载失败
        PromptUtils.showToast("语音文件下载失败")
    }

    override fun onCanceled(message: Message) {
        //下载取消
        PromptUtils.showToast("语音文件下载已取消")
    }
}
