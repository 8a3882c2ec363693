/*
 * Resolves chat bubble backgrounds from remote image URLs, using an on-disk cache. An MMKV store
 * maps the Base64 form of each URL to the absolute path of its downloaded file in the external
 * cache's message_bg folder. loadBubbleDrawable reads that mapping synchronously and decodes the
 * file into a nine-patch or plain drawable. When there is no usable file, it returns a bundled
 * left or right bubble while cacheUrl fetches the image in the background. prefetchAll does the
 * same for every bubble URL the attire request returns, and a store entry is written only after
 * its download reports success.
 */
package com.welnotix.android.utils

import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.Base64

import androidx.core.content.ContextCompat

import com.alibaba.security.common.utils.Md5Utils
import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.cloudapi.data.AttireItemResult
import com.welnotix.android.cloudapi.data.AttireResult
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo
import com.tencent.mmkv.MMKV

import java.io.File
import java.io.FileInputStream
import java.io.InputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@NBSInstrumented
class MessageBgCache private constructor() {

    companion object {
        private const val TAG = "MessageBgCache"

        /**
         * Volatile together with the synchronized re-check in getInstance ensures only one
         * instance is created, even when threads race on first access.
         */
        @Volatile
        private var instance: MessageBgCache? = null

        @JvmStatic
        fun getInstance(): MessageBgCache = instance ?: synchronized(this) {
            instance ?: MessageBgCache().also { instance = it }
        }
    }

    /**
     * Keys are Base64(url) strings and values are absolute file paths; every reader and writer
     * encodes keys with the same DEFAULT flag, so those calls must stay in step.
     */
    private val store: MMKV = Preferences.getMMKV("pp_message_bg")

    /**
     * 加载url对应的聊天背景Drawable
     * 有缓存用缓存，没有用预置drawable，同时异步下载缓存
     */
    fun loadBubbleDrawable(url: String?, isRight: Boolean): Drawable {
        val context = Application.getInstance()

        // Null or empty URLs skip the cache and go straight to the bundled drawable.
        if (!url.isNullOrEmpty()) {
            val encode = Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
            val path = store.getString(encode, "")

            // A stored path whose file has been deleted counts as a miss and starts a fresh
            // download; a file that exists but fails to decode falls through to the bundled
            // drawable without being downloaded again.
            if (!path.isNullOrEmpty() && File(path).exists()) {
                val result = decodeBitmap(path)
                if (result != null) {
                    val bitmap = result.first
                    result.let {
                        if (bitmap != null) {
                            // Tagging the bitmap as 480 dpi makes the drawable scale it relative
                            // to the screen density instead of drawing it at raw pixel size.
                            it.first.density = 480
                            val chunk = bitmap.ninePatchChunk
                            // Only images carrying a compiled nine-patch chunk stretch as bubbles,
                            // using the padding Rect filled during decoding; anything else becomes
                            // a plain BitmapDrawable.
                            if (NinePatch.isNinePatchChunk(chunk)) {
                                return NinePatchDrawable(context.resources, bitmap, chunk, it.second, null)
                            }
                            return BitmapDrawable(context.resources, bitmap)
                        }
                    }
                }
            } else {
                cacheUrl(url, encode)
            }
        }

        // Reached on every miss, so the first display of a URL that has never been cached always
        // uses the built-in bubble.
        return if (isRight) {
            ContextCompat.getDrawable(context, R.drawable.bg_im_text_message_pp_right)!!
        } else {
            ContextCompat.getDrawable(context, R.drawable.bg_im_text_message_pp_left)!!
        }
    }

    private fun decodeBitmap(path: String): Pair<Bitmap, Rect>? {
        var inputStream: InputStream? = null
        try {
            val file = File(path)
            if (!file.exists()) return null
            val padding = Rect()
            inputStream = FileInputStream(path)
            // Passing padding lets the decoder write the image's nine-patch padding into it; any
            // exception while opening or decoding yields null, and the stream is closed in finally
            // either way.
            val bitmap = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, padding, null)
            return Pair(bitmap, padding)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.let {
                try { it.close() } catch (ignore: Exception) {}
            }
        }
        return null
    }

    /**
     * 预加载所有聊天气泡框素材
     */
    fun prefetchAll() {
        GlobalScope.launch(Dispatchers.IO) {
            val result = requestAttire()
           val urls= collectUrls(result)
            // A failed request or an empty attire list ends the prefetch with nothing downloaded.
            if (urls.isNullOrEmpty()) return@launch
            val root = File(Application.getInstance().externalCacheDir, "message_bg")
            for (url in urls) {
                val encode = Base64.encodeToString(url.toByteArray(), Base64.DEFAULT)
                val path = store.getString(encode, "")
                // URLs that are already cached with an existing file are skipped, so a URL listed
                // twice is downloaded again only if the earlier attempt failed.
                if (!path.isNullOrEmpty() && File(path).exists()) continue
                // The file name is the MD5 of the URL, the same as in cacheUrl, so both paths
                // write to the same file for a given URL.
                val name = Md5Utils.md5Str(url) + ".png"
                val file = File(root, name)
                val success = downloadUrl(url, file.absolutePath)
                if (success) {
                    store.putString(encode, file.absolutePath)
                }
            }
        }
    }

    /**
     * 单个URL异步下载缓存
     */
    private fun cacheUrl(url: String, encode: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val root = File(Application.getInstance().externalCacheDir, "message_bg")
            val name = Md5Utils.md5Str(url) + ".png"
            val file = File(root, name)
            val success = downloadUrl(url, file.absolutePath)
            if (success) {
                store.putString(encode, file.absolutePath)
            }
        }
    }

    /**
     * Suspends until the download manager reports finish or error; the isCompleted checks stop a
     * second callback from resuming the continuation twice.
     */
    private suspend fun downloadUrl(url: String, path: String) = suspendCancellableCoroutine<Boolean> { cont ->
        val task = TaskInfo(url, path)
        ThreadManager.getInstance().addTask(task, object : Task.Callback() {
            override fun onFinished(task: TaskInfo?) {
                super.onFinished(task)
                if (cont.isCompleted) return
                cont.resume(true)
            }

            override fun onError(task: TaskInfo?, error: Task.DownloadError?) {
                super.onError(task, error)
                if (cont.isCompleted) return
                cont.resume(false)
            }
        })
    }

    /**
     * 从接口数据中收集所有android_show_url和android_mirror
     */
    private fun collectUrls(attireResult: AttireResult?): List<String>? {
        // Example: two items in all and one in mine, each with both URLs set, yield six entries;
        // duplicates across the lists are kept.
        val listResult = attireResult?.data ?: return null
        val list = mutableListOf<AttireItemResult>()
        val all = listResult.all
        if (!all.isNullOrEmpty()) {
            list.addAll(all)
        }
        val mine = listResult.mine
        if (!mine.isNullOrEmpty()) {
            list.addAll(mine)
        }
        val urls = mutableListOf<String>()
        for (item in list) {
            val showUrl = item.android_show_url
            if (!showUrl.isNullOrEmpty()) urls.add(showUrl)
            val mirror = item.android_mirror
            if (!mirror.isNullOrEmpty()) urls.add(mirror)
        }
        return urls
    }

    /**
     * A failure callback resumes with null instead of throwing, and cancelling the coroutine
     * cancels the underlying request.
     */
    private suspend fun requestAttire() = suspendCancellableCoroutine<AttireResult?> { cont ->
        val request = RetrofitRepo.ppApiService.getAttireList("CHAT_BUBBLE")
        request.enqueue(object : RequestCallback<AttireResult> {
            override fun onRequestSuccess(result: AttireResult?) {
                cont.resume(result)
            }

            override fun onRequestFailure(result: AttireResult?) {
                cont.resume(null)
            }
        })
        cont.invokeOnCancellation {
            request.cancelAction()
        }
    }
}
