/*
 * Backs a screen where a user fills in their initial profile. On creation it loads the current
 * profile, a new-user-activity flag and an invite code, and publishes each through LiveData.
 * Saving uploads a picture first if one is set, then sends the update and reports progress and
 * outcome as code/message pairs. Each callback-style network or upload call is wrapped in a
 * suspend function so these steps run in order inside viewModelScope.
 */
package com.elvedor.android.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.cloudapi.data.InviteCodeInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

class PPUserInitInfoFillViewModel : ViewModel() {

    /**
     * Always ends up with a value once the pick-params request finishes, with false standing in
     * for a failed request or a missing field.
     */
    private val mutableHaveNewUserActivity = MutableLiveData<Boolean>()
    @JvmField val haveNewUserActivity: LiveData<Boolean> = mutableHaveNewUserActivity
    fun getHaveNewUserActivity(): LiveData<Boolean> {
        return haveNewUserActivity
    }


    private val mutablePersonInfo = MutableLiveData<PersonInfoData>()
    @JvmField val personInfo: LiveData<PersonInfoData> = mutablePersonInfo
    fun getPersonInfo(): LiveData<PersonInfoData> {
        return personInfo
    }

    /**
     * getInviteCode hands out the MutableLiveData itself, so observers get a writable reference as
     * well as a readable one.
     */
    @JvmField val inviteCode = MutableLiveData<String>()
    fun getInviteCode() = inviteCode


    /**
     * The first value is a status code: 0 means a save has started, 1 means success with a fixed
     * message, and -1 means failure with the server message or an empty string.
     */
    private val saveResultEvent = SingleEventLiveData<Pair<Int, String>>()
    val saveResult: LiveData<Pair<Int, String>> = saveResultEvent

    /**
     * Both loads start as soon as the view model is created and run concurrently; leaving
     * viewModelScope cancels any that are still pending.
     */
    init {
        pollUserInfo()
        requestInviteCode()
    }

    /**
     * A non-empty pic is uploaded first and replaced by the returned URL. If the upload fails, pic
     * is cleared so the local path is not sent, and the rest of the update is still sent. A null
     * URL from the uploader becomes an empty string.
     */
    fun updateUserInfo(editPersonInfo: PersonInfoData) {
        viewModelScope.launch(Dispatchers.Main) {
            // Posting 0 before the upload lets an observer show a busy state for the whole
            // upload-then-save sequence.
            saveResultEvent.postValue(Pair(0, ""))

            editPersonInfo.pic?.let {
                if (it.isNotEmpty()) {
                    editPersonInfo.pic = uploadFile(it, "img")?.first
                }
            }

            val result = requestUpdateUserInfo(editPersonInfo)

            saveResultEvent.postValue(result)
        }
    }

    /**
     * This continuation is not cancellable, so cancelling the scope does not abort the request;
     * the coroutine resumes only when a callback fires.
     */
    private suspend fun requestUpdateUserInfo(data: PersonInfoData): Pair<Int, String> {
        return suspendCoroutine { continuation ->
            RetrofitRepo.getPpApiService()
                .updateUserInfo(data)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        continuation.resume(Pair(1, "设置成功"))
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        continuation.resume(Pair(-1, result?.serverMsg ?: ""))
                    }

                })
        }
    }


    /**
     * Runs once per view model, not repeatedly. The profile is posted only if both the response
     * and its data are non-null.
     */
    private fun pollUserInfo() {
        viewModelScope.launch(Dispatchers.Main) {
            getUserInfo()?.let {
                it.data?.let { data ->
                    mutablePersonInfo.postValue(data)
                }
            }

            // Pick params are requested five seconds after the user info
            delay(5000)

            // Because of the delay, this flag arrives at least five seconds after the profile.
            // Example: if the request fails and resumes with null, false is posted.
            mutableHaveNewUserActivity.postValue(requestCommonClient()?.data?.have_new_user_activity
                    ?: false)
        }
    }

    /**
     * Nothing is posted when the request fails or bind_share_code is null, so inviteCode keeps no
     * value.
     */
    private fun requestInviteCode() {
        viewModelScope.launch(Dispatchers.Main) {
            fetchInviteCode()?.let {
                it.bind_share_code?.let { code ->
                    inviteCode.postValue(code)
                }
            }
        }
    }

    /**
     * Both callbacks resume with whatever result they receive, so callers cannot tell a failure
     * from a success.
     */
    private suspend fun requestCommonClient(): PickParamsResult? {
        return suspendCoroutine { continuation ->
            RetrofitRepo.getPpApiService()
                .getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
                .setClass(PickParamsResult::class.java)
                .enqueue(object : RequestCallback<PickParamsResult> {
                    override fun onRequestSuccess(result: PickParamsResult?) {
                        continuation.resume(result)
                    }

                    override fun onRequestFailure(result: PickParamsResult?) {
                        continuation.resume(result)
                    }
                })
        }
    }

    /**
     * Failure is mapped to null. If the coroutine is cancelled, cancelAction is called on the
     * pending request.
     */
    private suspend fun getUserInfo(): PersonInfoResult? {
        return suspendCancellableCoroutine { continuation ->
            val request = RetrofitRepo.getPpApiService()
                    .getUserInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
            request.enqueue(object : RequestCallback<PersonInfoResult> {
                override fun onRequestSuccess(result: PersonInfoResult?) {
                    continuation.resume(result)
                }

                override fun onRequestFailure(result: PersonInfoResult?) {
                    continuation.resume(null)
                }
            })
            continuation.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }

    /**
     * Uses the same cancellable pattern as getUserInfo, with null returned on failure.
     */
    private suspend fun fetchInviteCode(): InviteCodeInfoResult? {
        return suspendCancellableCoroutine { continuation ->
            val request = RetrofitRepo.getPpApiService().getInviteCodeInfo()
            request.enqueue(object : RequestCallback<InviteCodeInfoResult> {
                override fun onRequestSuccess(result: InviteCodeInfoResult?) {
                    continuation.resume(result)
                }

                override fun onRequestFailure(result: InviteCodeInfoResult?) {
                    continuation.resume(null)
                }

            })
            continuation.invokeOnCancellation {
                request.cancelAction()
            }
        }
    }


    /**
     * Returns a pair of URL and bucket name, with null parts turned into empty strings, or null
     * when the upload fails. The id passed is always 0, and the kind is always "photo".
     */
    private suspend fun uploadFile(filePath: String, bucketName: String): Pair<String, String>? =
            suspendCoroutine { continuation ->
                PPImageUploader.getInstance().uploadFile(0, filePath, bucketName, "photo", object : UploadCallback {
                    override fun onUploadSuccess(id: Int, url: String?, bucketName: String?) {
                        continuation.resume(Pair(url ?: "", bucketName ?: ""))
                    }

                    override fun onUploadFailure(bucketName: String?) {
                        continuation.resume(null)
                    }
                })
            }


}
