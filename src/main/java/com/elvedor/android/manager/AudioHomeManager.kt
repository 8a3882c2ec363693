/*
 * Plays remote voice clips one at a time, downloading each through RongIMClient on first play and
 * reusing the local file afterwards. playUrl stops any current clip and records the new URL as
 * current. It then either starts PPAudioPlayManager on the cached path or wraps the URL in an
 * HQVoiceMessage and downloads it. downloadCallback caches the remote-to-local mapping and plays
 * the file only if that URL is still current. When playback stops or completes, audioPlayListener
 * maps the local URI back to its remote URL and tells every registered AudioHomePlayListener.
 */
package com.elvedor.android.manager

import android.net.Uri
import com.welnotix.android.Application
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.HQVoiceMessage
import io.rong.message.MediaMessageContent
import java.util.LinkedList

class AudioHomeManager {
    companion object {

        private const val TAG = "AudioHomePlay"

        @Volatile
        private var instance: AudioHomeManager? = null

        @JvmStatic
        fun getInstance(): AudioHomeManager {
            // Double-checked locking: the @Volatile field lets the unlocked read see a fully built
            // instance, and the second check inside the lock keeps two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                instance ?: AudioHomeManager().apply { instance = this }
            }
        }
    }

    interface AudioHomePlayListener {
        fun onPlayEnd(remoteUrl: String)
    }

    private val playListeners = LinkedList<AudioHomePlayListener>()
    /**
     * Remote URL most recently passed to playUrl, or null after a stop or completion. The download
     * callback compares against it to drop downloads that are no longer wanted.
     */
    private var currentPlayUrl: String? = null
    /**
     * Maps a remote URL to its downloaded local path. Entries are only added, on download success,
     * so a second play of the same URL skips the download.
     */
    private val urlLocalCacheMap = HashMap<String, String>()

    fun isCurrentUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url == currentPlayUrl
    }

    fun playUrl(url: String, duration: Int) {
        // Stopping first fires onPlayEnd for the previous URL while it is still current, so
        // listeners can reset it before the new URL replaces it.
        stopPlay2()
        LogUtils.logDebug(TAG, "startPlay:$url")
        currentPlayUrl = url

        val localUrl = urlLocalCacheMap[url]
        if (localUrl.isNullOrEmpty()) {

            //从远程下载到私有目录
            val audioHQMessage = HQVoiceMessage.obtain(Uri.parse(url), duration)
            audioHQMessage.mediaUrl = Uri.parse(url)
            val myMessage = Message()
            myMessage.conversationType = Conversation.ConversationType.PRIVATE
            // The message only carries the URL into downloadMediaMessage and is not sent anywhere
            // here.
            myMessage.targetId = "download"
            myMessage.content = audioHQMessage

            RongIMClient.getInstance().downloadMediaMessage(myMessage, downloadCallback)
        } else {
            //播放本地缓存
            PPAudioPlayManager.getInstance().startPlay(Application.getInstance(), Uri.parse(localUrl), audioPlayListener)
        }
    }

    private val downloadCallback = object : IRongCallback.IDownloadMediaMessageCallback {
        override fun onSuccess(message: Message) {
            LogUtils.logDebug(TAG, "downloadSuccess, currentPlayUrl:$currentPlayUrl")
            val content = message.content as MediaMessageContent
            val remoteUrl = content.mediaUrl.toString()
            val localUrl = content.localPath.toString()
            urlLocalCacheMap[remoteUrl] = localUrl
            LogUtils.logDebug(TAG, "downloadSuccess, remote:" + content.mediaUrl)
            LogUtils.logDebug(TAG, "downloadSuccess, local:" + content.localPath)
            // If A is requested, then B is requested before A's download finishes, A is cached but
            // not played because B is now current.
            if (remoteUrl != currentPlayUrl) {
                return
            }
            //播放本地
            PPAudioPlayManager.getInstance().startPlay(Application.getInstance(), content.localPath, audioPlayListener)
        }

        override fun onError(message: Message, code: RongIMClient.ErrorCode) {
            PromptUtils.showToast("语音文件下载失败")
            val remoteUrl = (message.content as? MediaMessageContent)?.mediaUrl?.toString()
            if (remoteUrl != null && remoteUrl == currentPlayUrl) {
                currentPlayUrl = null
                notifyPlayEnd(remoteUrl)
            }
        }

        override fun onCanceled(message: Message) {
            PromptUtils.showToast("语音文件下载已取消")
        }

        override fun onProgress(message: Message, progress: Int) {
        }

    }

    private val audioPlayListener: IAudioPlayListener = object : IAudioPlayListener {
        override fun onStart(uri: Uri) {
        }

        override fun onStop(uri: Uri) {
            LogUtils.logDebug(TAG, "playOnStart:$uri")
            // Stop and completion are handled the same way: clear the current URL and report the
            // remote URL found from the played local URI.
            currentPlayUrl = null
            notifyPlayEnd(findRemoteUrl(uri))
        }

        override fun onComplete(uri: Uri) {
            LogUtils.logDebug(TAG, "playOnStart:$uri")
            currentPlayUrl = null
            notifyPlayEnd(findRemoteUrl(uri))
        }
    }

    fun stopPlay2() {
        LogUtils.logDebug(TAG, "stopPlay:$currentPlayUrl")
        PPAudioPlayManager.getInstance().stopPlay(null)
        // Notifying before clearing passes the URL that was playing; when nothing was playing the
        // URL is null and notifyPlayEnd does nothing.
        notifyPlayEnd(currentPlayUrl)
        currentPlayUrl = null
    }

    fun addPlayListener(listener: AudioHomePlayListener) {
        playListeners.add(listener)
    }

    fun removePlayListener(listener: AudioHomePlayListener) {
        playListeners.remove(listener)
    }

    private fun notifyPlayEnd(remoteUrl: String?) {
        LogUtils.logDebug(TAG, "notifyPlayEnd:$remoteUrl")
        // A null or empty URL reaches no listener, for example after a stop when nothing was
        // playing.
        if (remoteUrl.isNullOrEmpty()) {
            return
        }
        playListeners.forEach {
            it.onPlayEnd(remoteUrl)
        }
    }

    /**
     * Reverse lookup by linear scan. It returns the first remote key whose cached path string
     * equals the URI string, or null for a local file that is not in the cache.
     */
    private fun findRemoteUrl(localUri: Uri): String? {
        urlLocalCacheMap.forEach {
            if (it.value == localUri.toString()) {
                return it.key
            }
        }
        return null
    }
}
