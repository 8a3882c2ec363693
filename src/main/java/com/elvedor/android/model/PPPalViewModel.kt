/*
 * Exposes whether the pretty home feature is open and loads video wall data into PPDataManager.
 * The open flag is requested once at creation, and its callbacks publish through postValue, which
 * can be called from any thread. requestVideoWallData turns the callback request into a suspend
 * call and then hands the data to PPDataManager on the Default dispatcher.
 */
package com.elvedor.android.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.cloudapi.data.PPVideoWallData
import com.welnotix.android.cloudapi.data.PrettyHomeOpenResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.base.PPDataManager
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PPPalViewModel : ViewModel() {
    private val prettyOpenLiveData = MutableLiveData<Boolean>()
    val prettyOpen: LiveData<Boolean> = prettyOpenLiveData

    init {
        loadPrettyOpen()
    }

    fun requestVideoWallData() {
        viewModelScope.launch(Dispatchers.Main) {
            requestVideoWall()?.data?.let {
                withContext(Dispatchers.Default) {
                    PPDataManager.addVideoWallMessages(it)
                }
            }
        }
    }

    /**
     * Bridges the callback API into a coroutine: both callbacks resume the continuation, and
     * failure resumes with null so the caller skips the update.
     */
    private suspend fun requestVideoWall() = suspendCoroutine<PPVideoWallData?> { continuation ->
        RetrofitRepo.ppApiService.getVideoWall().setClass(PPVideoWallData::class.java).enqueue(object : RequestCallback<PPVideoWallData> {
            override fun onRequestFailure(result: PPVideoWallData?) {
                continuation.resume(null)
            }

            override fun onRequestSuccess(result: PPVideoWallData?) {
                continuation.resume(result)
            }
        })
    }

    private fun loadPrettyOpen() {
        // When isPeiPei() is true, no request is made and prettyOpen never receives a value.
        if (isPeiPei()) return
        RetrofitRepo.ppApiService.getPrettyHomeOpen().setClass(PrettyHomeOpenResult::class.java).enqueue(object : RequestCallback<PrettyHomeOpenResult> {
            override fun onRequestFailure(result: PrettyHomeOpenResult?) {
                prettyOpenLiveData.postValue(false)
            }

            override fun onRequestSuccess(result: PrettyHomeOpenResult?) {
                // A missing result or missing data counts as closed.
                val isOpen = result?.data?.isOpen ?: false
                prettyOpenLiveData.postValue(isOpen)
            }
        })
    }
}
