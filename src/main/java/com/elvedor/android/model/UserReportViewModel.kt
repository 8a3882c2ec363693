/*
 * Loads the profile of a reported user or family, then submits a report with uploaded photos and
 * publishes each outcome through LiveData. requestUserInfo picks its path by the report type
 * string. User info comes from PPUserGroupData's cache, or from the API when the cache has none.
 * Family info always comes from the API. report runs on the IO dispatcher: it uploads each photo
 * in turn, sends the report with the collected URLs and posts a status pair. Each callback-based
 * request is wrapped in a suspend function that resumes once, turning failure into null or a
 * failure pair, so one coroutine can await the steps in order.
 */
package com.elvedor.android.model

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.bean.PPCommonReportRequest
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UserReportViewModel : ViewModel() {
    
    /**
     * Private mutable holders back the read-only LiveData getters, so observers can read values
     * but only this ViewModel can set them.
     */
    private val userInfoMutable : MutableLiveData<ZoneUserInfoResult> = MutableLiveData()
    val userInfo : LiveData<ZoneUserInfoResult> get() = userInfoMutable
    
    private val familyInfoMutable : MutableLiveData<PPFamilyInfoResult.PPFamilyInfo> = MutableLiveData()
    val familyInfo : LiveData<PPFamilyInfoResult.PPFamilyInfo> get() = familyInfoMutable
    
    /**
     * Status pair of code and message: 0 with an empty message while the report is in progress, 1
     * on success, and -1 on failure with the server message or a fixed fallback.
     */
    private val reportResultMutable : SingleEventLiveData<Pair<Int, String>> = SingleEventLiveData()
    val reportResult : LiveData<Pair<Int, String>> get() = reportResultMutable
    
    /**
     * An empty starId returns before anything is launched. Report types other than the two handled
     * strings launch a coroutine that does nothing.
     */
    fun requestUserInfo(starId: String, reportType: String) {
        if (TextUtils.isEmpty(starId)) {
            return
        }
        // viewModelScope runs on the main dispatcher, which is why the branches below may assign
        // value directly instead of posting.
        viewModelScope.launch {
            when (reportType) {
                "report_type_user" -> {
                    // A cache hit skips the network entirely. On a miss, a failed request yields
                    // null and userInfo keeps its previous value.
                    val cached = PPUserGroupData.instance.getCachedUserInfo(starId)
                    if (cached != null) {
                        Log.i("HIHIAF", "cache")
                        userInfoMutable.value = cached
                    } else {
                        Log.i("HIHIAF", "request")
                        val info = getUserInfo(starId.toLong())
                        info?.let {
                            // Converts the API's PersonInfoResult into the ZoneUserInfoResult type
                            // that observers receive.
                            userInfoMutable.value = ZoneUserInfoResult.from(info)
                        }
                    }
                }
                "report_type_family" -> {
                    val familyInfoResult = getFamilyInfo(starId.toLong())
                    // Only the page part of the family data is published. A null anywhere along
                    // this chain, including a failed request, leaves familyInfo unchanged.
                    val familyInfo = familyInfoResult?.getData()?.getPage()
                    familyInfo?.let { familyInfoMutable.value = it }
                }
                else -> {}
            }
        }
        
    }
    
    /**
     * Suspends until the enqueued request calls back. Success resumes with the result, which may
     * itself be null, and failure always resumes with null, so callers cannot tell a failure from
     * an empty success.
     */
    private suspend fun getUserInfo(userId: Long): PersonInfoResult? {
        return suspendCancellableCoroutine continuation@{ continuation ->
            val request = RetrofitRepo.getPPApiService()
                .getUserInfo(UserUtils.getAccessToken(), userId)
            request.enqueue(object : RequestCallback<PersonInfoResult> {
                override fun onRequestSuccess(result: PersonInfoResult?) {
                    resumeWithResult(result)
                }
                
                override fun onRequestFailure(result: PersonInfoResult?) {
                    resumeWithFailure(result)
                }
                
                private fun resumeWithResult(result: PersonInfoResult?) {
                    continuation.resume(result)
                }
                
                private fun resumeWithFailure(result: PersonInfoResult?) {
                    continuation.resume(null)
                }
            })
            // Cancelling the awaiting coroutine, for example when the ViewModel is cleared, also
            // cancels the pending request.
            continuation.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }
    
    /**
     * Wraps the request the same way as getUserInfo, but sends the id as a string and passes no
     * access token.
     */
    private suspend fun getFamilyInfo(userId: Long) : PPFamilyInfoResult? {
        return suspendCancellableCoroutine continuation@{ continuation ->
            val request = RetrofitRepo.getPPApiService().getFamilyInfo(userId.toString())
            request.enqueue(object : RequestCallback<PPFamilyInfoResult> {
                override fun onRequestSuccess(result: PPFamilyInfoResult?) {
                    resumeWithResult(result)
                }
                
                override fun onRequestFailure(result: PPFamilyInfoResult?) {
                    resumeWithFailure(result)
                }
                
                private fun resumeWithResult(result: PPFamilyInfoResult?) {
                    continuation.resume(result)
                }
                
                private fun resumeWithFailure(result: PPFamilyInfoResult?) {
                    continuation.resume(null)
                }
                
            })
            continuation.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }
    
    fun report(starId: Long, selectReportType: String, photoList: List<String>, content: String, category: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is required here because this coroutine runs on the IO dispatcher. Posting
            // 0 first lets observers show progress before any upload starts.
            reportResultMutable.postValue(Pair(0, ""))
            val imgUrls = mutableListOf<String>()
            // Photos upload one at a time in list order. A failed upload returns null and that
            // photo is simply left out, so with 3 photos and 1 failure the report still goes ahead
            // with 2 URLs.
            for (file in photoList) {
                val uploadResult = uploadFile(file, "img")
                uploadResult?.let {
                    imgUrls.add(uploadResult.first)
                }
            }
            val result = addReport(starId, selectReportType, imgUrls, content, category)
            reportResultMutable.postValue(result)
            // 举报成功后发送刷新事件
            if (result.first == 1) {
                LiveEventBus.get("REPORT_REFRESH_USER", String::class.java).post("F")
            }
        }
    }
    
    /**
     * Success ignores the response body and always yields code 1. Failure yields -1 with the
     * result's serverMsg, falling back to a fixed message when the result or its message is null.
     */
    private suspend fun addReport(starId: Long, selectReportType: String, files: List<String>, desc: String, reason: String): Pair<Int, String> {
        return suspendCancellableCoroutine continuation@{ continuation ->
            val request = RetrofitRepo.getPPApiService()
                .addReport(PPCommonReportRequest(starId, selectReportType, files, desc, reason))
                .setClass(BaseResult::class.java)
            request.enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    continuation.resume(Pair(1, "举报成功"))
                }
                
                override fun onRequestFailure(result: BaseResult?) {
                    continuation.resume(
                        Pair(
                            -1,
                            result?.serverMsg ?: "举报提交失败"
                        )
                    )
                }
                
                
            })
            continuation.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }
    
    /**
     * Success yields the URL and object key, with nulls replaced by empty strings. A success
     * callback without a URL therefore adds an empty string to the report's image list. Only the
     * URL (first) is used by report.
     */
    private suspend fun uploadFile(filePath: String, type: String) : Pair<String, String>? {
        return suspendCoroutine continuation@{ continuation ->
            PPImageUploader.getInstance().uploadFile(0, filePath, type, "photo", object : UploadCallback {
                override fun onUploadSuccess(code: Int, resultUrl: String?, objectKey: String?) {
                    continuation.resume(Pair(resultUrl ?: "", objectKey ?: ""))
                }
                
                override fun onUploadFailure(message: String?) {
                    continuation.resume(null)
                }
                
            })
        }
    }
    
}
