/*
 * Loads the current user's profile, price settings, a red-packet flag from new-hand tasks, a tab
 * list of users and the coin-divide configuration from the API. Each value is exposed through a
 * read-only LiveData backed by a private mutable one. initLoad and resumeRefreshData run the
 * profile, red-packet and price loads one after another on an IO coroutine, while the tab-list and
 * optional divide-coin requests are enqueued alongside them. Callback requests are wrapped in
 * suspend functions that resume with the result or null, so a failed call posts nothing and the
 * previous value stays. Fetched profile data is also written back into the cached user info and
 * login records.
 */
package com.elvedor.android.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.DivideCoinData
import com.welnotix.android.cloudapi.data.DivideCoinResult
import com.welnotix.android.cloudapi.data.NewHandTaskResult
import com.welnotix.android.cloudapi.data.PPPriceData
import com.welnotix.android.cloudapi.data.PPPriceResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PriceUpdateBody
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PPDataTabListUserInfo
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PPMineViewModel : ViewModel() {
    private val mutablePersonInfo = MutableLiveData<PersonInfoData>()
    @get:JvmName("personInfoData")
    val personInfo: LiveData<PersonInfoData> = mutablePersonInfo // 关联用户信息
    private val mutablePpPrice = MutableLiveData<PPPriceData>()
    val ppPrice: LiveData<PPPriceData> = mutablePpPrice
    private val mutableInfoFull = MutableLiveData<Boolean>()
    @get:JvmName("infoFullData")
    val infoFull: LiveData<Boolean> = mutableInfoFull
    private val mutableTabListUser = MutableLiveData<PPDataTabListUserInfo>()
    @get:JvmName("tabListUserData")
    val tabListUser: LiveData<PPDataTabListUserInfo> = mutableTabListUser // 关联用户信息
    /**
     * Resolved on first access and the same reference is reused afterwards; syncPicUrl reads only
     * its first entry.
     */
    private val loginInfoList by lazy {
        Cache.getLoginInfos()
    }
    private val mutableDivideCoin = MutableLiveData<DivideCoinData>()
    @get:JvmName("divideCoinData")
    val divideCoin: LiveData<DivideCoinData> = mutableDivideCoin // 分金币等级配置

    /**
     * The profile load, red-packet check and price load run in order inside one IO coroutine, so
     * the price request starts only after the first two finish. The tab-list and divide-coin
     * requests are enqueued at once and do not wait for them. Divide-coin is loaded only when
     * doLoadDivide is true.
     */
    // The mine screen reads the streams in the getter form.
    fun getPersonInfo(): LiveData<PersonInfoData> = personInfo
    fun getInfoFull(): LiveData<Boolean> = infoFull
    fun getTabListUser(): LiveData<PPDataTabListUserInfo> = tabListUser
    fun getDivideCoin(): LiveData<DivideCoinData> = divideCoin

    fun initLoad(doLoadDivide:Boolean = false) {
        viewModelScope.launch(Dispatchers.IO){
            loadUserInfo()
            checkShowRedPacket()
            loadPpPriceInfo()
        }
        loadTabListUser()
        if (doLoadDivide){
            loadDivideCoin()
        }
    }

    /**
     * Performs exactly the same requests as initLoad, so the two must be changed together to keep
     * the first load and the refresh alike.
     */
    fun resumeRefreshData(doLoadDivide: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO){
            loadUserInfo()
            checkShowRedPacket()
            loadPpPriceInfo()
        }
        loadTabListUser()
        if (doLoadDivide){
            loadDivideCoin()
        }
    }

    /**
     * Only after the server accepts the update are the non-null fields of body merged into the
     * current price data and reposted, so fields left null keep their old values. Example: a body
     * with only im_price set changes im_price and leaves set_cupid, pick_price and audio_price as
     * they were. With no price loaded yet, the merge starts from an empty PPPriceData. On failure
     * nothing is posted.
     */
    fun updatePrice(body: PriceUpdateBody) {
        viewModelScope.launch {
            var isUpdate = updatePriceSuspend(body)
            if (isUpdate) {
                // The current object is changed in place before it is posted, so anyone already
                // holding it sees the new fields as well.
                val value = mutablePpPrice.value ?: PPPriceData()
                val updateValue = body
                if (updateValue.set_cupid != null) {
                    value.set_cupid = updateValue.set_cupid
                }
                if (updateValue.im_price != null) {
                    value.im_price = updateValue.im_price
                }
                if (updateValue.pick_price != null) {
                    value.pick_price = updateValue.pick_price
                }
                if (updateValue.audio_price != null) {
                    value.audio_price = updateValue.audio_price
                }
                mutablePpPrice.postValue(value)
            }
        }
    }

    /**
     * The profile is posted and synced into the cache only for a non-null data payload. The group
     * data is notified on the main thread in every case, including with a null result after a
     * failed request.
     */
    private suspend fun loadUserInfo() {
        val userInfoResult = getUserInfo()
        userInfoResult?.data?.let {
            mutablePersonInfo.postValue(it)
            syncPicUrl(it)
            syncCashOut(it)// 同步透传信息
        }
        withContext(Dispatchers.Main){
            PPUserGroupData.getInstance().onPersonInfoReceived(userInfoResult)
        }
    }

    private suspend fun loadPpPriceInfo() {
        val ppPriceResult = getPPPriceInfo()
        ppPriceResult?.data?.let {
            mutablePpPrice.postValue(it)
        }
    }

    /**
     * For isPeiPei() this posts false without requesting tasks. Otherwise it posts true only when
     * some new-hand task has type INFORMATION_FULL. Example: task types [X, INFORMATION_FULL] give
     * true, while a failed request or an empty list gives false.
     */
    private suspend fun checkShowRedPacket() {
        if (isPeiPei()){
            mutableInfoFull.postValue(false)
            return
        }
        val taskRes = requestNewHandTask()
        val taskData = taskRes?.data ?: listOf()
        val isTaskFull = if (taskData.isNotEmpty()) {
            taskData.any { it.type == "INFORMATION_FULL" }
        } else {
            false
        }
        mutableInfoFull.postValue(isTaskFull)
    }

    /**
     * This is built on suspendCoroutine, so cancelling the caller does not cancel the request, and
     * the caller resumes only when a callback fires. On failure it shows the server message, or a
     * fallback text, before returning false.
     */
    private suspend fun updatePriceSuspend(priceData: PriceUpdateBody): Boolean {
        return suspendCoroutine<Boolean> { continuation ->
            RetrofitRepo.getPpApiService().updatePrice(priceData).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    continuation.resume(true)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "更新失败")
                    continuation.resume(false)
                }
            })
        }
    }

    /**
     * Called with the fixed arguments 1 and 3. A null success body or a failure leaves tabListUser
     * unchanged.
     */
    private fun loadTabListUser() {
        RetrofitRepo.getPpApiService().getTabListUser(1, 3).enqueue(viewModelScope, object : RequestCallback<PPDataTabListUserInfo> {
            override fun onRequestSuccess(info: PPDataTabListUserInfo?) {
                info?.let {
                    mutableTabListUser.postValue(it)
                }
            }

            override fun onRequestFailure(result: PPDataTabListUserInfo?) {
            }
        })
    }

    /**
     * Only a non-null data payload is posted. A failure is ignored and the previous configuration
     * stays.
     */
    private fun loadDivideCoin() {
        RetrofitRepo.getPpApiService().divideCoin.enqueue(viewModelScope, object :
            RequestCallback<DivideCoinResult> {
            override fun onRequestSuccess(result: DivideCoinResult?) {
                result?.data?.let {
                    mutableDivideCoin.postValue(it)
                }
            }

            override fun onRequestFailure(result: DivideCoinResult?) {
            }
        })
    }

    /**
     * Resumes with null on failure, which checkShowRedPacket treats like an empty task list. Like
     * updatePriceSuspend, it is not cancellable.
     */
    private suspend fun requestNewHandTask(): NewHandTaskResult? {
        return suspendCoroutine { continuation ->
            RetrofitRepo.getPpApiService().newHandTask.enqueue(object : RequestCallback<NewHandTaskResult> {
                override fun onRequestSuccess(result: NewHandTaskResult?) {
                    continuation.resume(result)
                }

                override fun onRequestFailure(result: NewHandTaskResult?) {
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * Resumes with null on failure. After resuming, it starts the expired-token handling when the
     * failure code equals the 401 result code.
     */
    private suspend fun getUserInfo(): PersonInfoResult? = suspendCancellableCoroutine { cont ->
        val req = RetrofitRepo.getPpApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
        req.enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestSuccess(result: PersonInfoResult?) {
                cont.resume(result)
            }

            override fun onRequestFailure(result: PersonInfoResult?) {
                cont.resume(null)
                if (result?.code == ResultCode.ERROR_CODE_401.code) {
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_401.code)
                }
            }
        })
        // Registered after enqueue, so if the coroutine is cancelled, for example when
        // viewModelScope is cleared, the pending request is cancelled through cancelAction.
        cont.invokeOnCancellation { req.cancelAction() }
    }

    /**
     * Uses the same wrapper as getUserInfo, but a failure only resumes with null, so
     * loadPpPriceInfo posts nothing.
     */
    private suspend fun getPPPriceInfo(): PPPriceResult? = suspendCancellableCoroutine { cont ->
        val req = RetrofitRepo.getPpApiService().getPpPrice(UserUtils.getAccessToken())
        req.enqueue(object : RequestCallback<PPPriceResult> {
            override fun onRequestSuccess(result: PPPriceResult?) {
                cont.resume(result)
            }

            override fun onRequestFailure(result: PPPriceResult?) {
                cont.resume(null)
            }
        })
        cont.invokeOnCancellation { req.cancelAction() }
    }

    /**
     * The cached user's picUrl is changed and the cache saved only when it differs from the
     * fetched pic, so nothing is written when it is unchanged. Then the first login record's
     * avatar is compared, and Cache.updatePicUrl runs on a mismatch. A null or empty login list
     * skips this second step.
     */
    private fun syncPicUrl(mUserInfo: PersonInfoData) {
        val data = Cache.getUserInfo()?.data_2
        if (data != null) {
            if (data.picUrl != mUserInfo.pic) {
                data.picUrl = mUserInfo.pic
                Cache.setUserInfo(Cache.getUserInfo())
            }
        }
        if (loginInfoList.isNullOrEmpty()) return
        // 登录记录中的头像与最新头像不一致时更新
        if (loginInfoList[0].userInfoResult?.data_2?.picUrl != mUserInfo.pic) {
            Cache.updatePicUrl(mUserInfo.pic)
        }
    }

    /**
     * Follows the same compare-then-save pattern as syncPicUrl for cash_out. Nothing is written
     * when the cache has no data_2 or the value already matches.
     */
    private fun syncCashOut(mUserInfo: PersonInfoData) {
        val data = Cache.getUserInfo()?.data_2
        if (data != null) {
            if (data.cash_out != mUserInfo.cash_out) {
                data.cash_out = mUserInfo.cash_out
                Cache.setUserInfo(Cache.getUserInfo())
            }
        }
    }

}
