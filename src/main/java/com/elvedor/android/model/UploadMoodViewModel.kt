/*
 * Uploads a local photo or video, then reports it to the server, and publishes each stage as a
 * (code, text) pair through one LiveData. uploadMedia runs on viewModelScope. It posts 0, waits
 * for uploadFile to return (url, format), builds a PPUploadRequest from that pair, waits for
 * reportServer, and then posts 1. Both waits wrap callback APIs with suspendCancellableCoroutine.
 * Any failure therefore arrives as an exception, caught in one place and posted as -1. The report
 * depends on the upload's url and format, so the two steps must run in this order.
 */
package com.elvedor.android.model

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.sdk.lib.request.BaseResult
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.bean.PPUploadRequest
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class UploadMoodViewModel : ViewModel() {

    /**
     * Only this class can post to resultEvent; observers get read-only access through result.
     */
    private val resultEvent = SingleEventLiveData<Pair<Int, String>>()
    val result: LiveData<Pair<Int, String>> get() = resultEvent

    fun uploadMedia(uploadType: String, mediaPath: String, isPrivate: Boolean) {
        viewModelScope.launch {
            try {
                // Code 0 marks the start. An uploadType other than the two handled below posts
                // nothing after this.
                resultEvent.value = 0 to ""
                when (uploadType) {
                    "upload_photo" -> {
                        val result = uploadFile(mediaPath, "img")
                        val request = PPUploadRequest().apply {
                            format = result.second
                            // type 0 marks a photo in the report and 1 a video, while need_pay
                            // carries the private flag.
                            type = 0
                            url = result.first
                            need_pay = isPrivate
                        }
                        reportServer(request)
                        resultEvent.value = 1 to "已成功上传，请关注系统消息，查看审核结果"
                    }
                    "upload_video" -> {
                        val result = uploadFile(mediaPath, "img")
                        val request = PPUploadRequest().apply {
                            format = result.second
                            type = 1
                            url = result.first
                            need_pay = isPrivate
                        }
                        reportServer(request)
                        resultEvent.value = 1 to "已成功上传，请关注系统消息，查看审核结果"
                    }
                }
            } catch (e: Exception) {
                // An empty message falls back to a per-type text. For example, a report failure
                // with no serverMsg throws a RuntimeException with "", so an upload_photo call
                // posts -1 with the photo-failure text.
                val errorMessage = if (TextUtils.isEmpty(e.message)) {
                    when (uploadType) {
                        "upload_photo" -> "图片上传失败"
                        "upload_video" -> "视频上传失败"
                        else -> ""
                    }
                } else e.message!!
                resultEvent.value = -1 to errorMessage
                e.printStackTrace()
            }
        }
    }

    // Resolves to (uploaded url, format) once the uploader reports back.
    private suspend fun uploadFile(file: String, index: String): Pair<String, String> {
        return suspendCancellableCoroutine { con ->
            PPImageUploader.getInstance().uploadFile(0, file, index, "photo", UploadFileCallback(con))
        }
    }

    /**
     * Resolves with the parsed BaseResult, or throws the exception built by ReportServerCallback.
     */
    private suspend fun reportServer(uploadRequest: PPUploadRequest): BaseResult {
        return suspendCancellableCoroutine { con ->
            RetrofitRepo.getPpApiService().reportUpload(uploadRequest)
                .setClass(BaseResult::class.java)
                .enqueue(ReportServerCallback(con))
        }
    }
}
