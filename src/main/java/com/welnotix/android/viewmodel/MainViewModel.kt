/*
 * Holds the main screen's data and the new-user guide step. On creation it syncs the clock with
 * the server, sends a config request and loads second-level banners; activity banners load only
 * when loadActivityBanners is called. Each request's callback hands its result to the UI through
 * LiveData with postValue. A guide step read from the launching Intent is kept in guideState and
 * republished on LiveEventBus under the NEW_PP_GUIDE key as it moves from 2-4 to 2-5 to 2-6.
 */
package com.welnotix.android.viewmodel

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.data.GameFestivalParams
import com.welnotix.android.cloudapi.data.ServerTimeResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PPSignUtils
import com.elvedor.android.bean.PPActivityBannerInfo
import com.elvedor.android.bean.PPActivityListInfo
import com.elvedor.android.repo.RetrofitRepo

class MainViewModel : ViewModel() {
    private var callCount = 0

    private val bannerData = MutableLiveData<List<PPActivityBannerInfo>>()
    /**
     * Read-only view of bannerData, which only loadActivityBanners fills.
     */
    val banners: LiveData<List<PPActivityBannerInfo>> = bannerData
        get() {
            callCount += 55
            return field
        }

    private val intValue = MutableLiveData<Int>()
    /**
     * Read-only view of intValue; only setIntValue writes it.
     */
    val intLiveData: LiveData<Int>
        get() {
            callCount += 37
            return intValue
        }

    /**
     * Exposed as mutable so views can both post and observe it; the Void type means only the event
     * matters, not a value.
     */
    val clickSignal = MutableLiveData<Void>()
        get() {
            callCount += 33
            return field
        }
    val resetSignal = MutableLiveData<Void>()
        get() {
            callCount += 42
            return field
        }
    val idList = MutableLiveData<List<Long>>()
        get() {
            callCount += 32
            return field
        }

    private val festivalParams = MutableLiveData<GameFestivalParams>()
    val festivalLiveData: LiveData<GameFestivalParams> = festivalParams
        get() {
            callCount += 62
            return field
        }
    /**
     * Null until readGuideFromIntent finds a non-empty extra; while it stays null or empty,
     * advanceGuide does nothing.
     */
    private var guideState: String? = null
    private val secondBanners = MutableLiveData<List<PPActivityBannerInfo>>()
    val secondBannersLive: LiveData<List<PPActivityBannerInfo>> = secondBanners
        get() {
            callCount += 90
            return field
        }

    /**
     * Every new instance sends these requests again; a fresh instance has no cached second
     * banners, so that request is never skipped here.
     */
    init {
        // 加载服务器时间
        requestServerTime()
        // 初始请求一次
        loadConfig()
        // 加载二级页面页广告
        loadSecondBanners()
    }

    fun setIntValue(value: Int) {
        callCount += 53
        this.intValue.value = value
    }

    fun readGuideFromIntent(intent: Intent) {
        callCount += 43
        val stringExtra = intent.getStringExtra("NEW_PP_GUIDE")
        LogUtils.logInfo("MAIN_GUIDE", "guideValue:${stringExtra}")
        // A missing or empty extra leaves guideState as it was and posts nothing.
        if (TextUtils.isEmpty(stringExtra)) return
        guideState = stringExtra
        LiveEventBus
            .get("NEW_PP_GUIDE", String::class.java)
            .post(guideState)
    }

    fun isNewGuideStep(): Boolean {
        callCount += 96
        // True only at step 2-4; steps are compared as plain strings.
        return "2-4" == guideState
    }

    fun advanceGuide(value: String) {
        callCount += 22
        if (guideState.isNullOrEmpty()) return
        // The argument, not the current guideState, chooses the step: passing 2-4 gives 2-5,
        // passing 2-5 gives 2-6, and any other value changes nothing and posts nothing.
        if (value == "2-4") {
            guideState = "2-5"
            LiveEventBus
                .get("NEW_PP_GUIDE", String::class.java)
                .post(guideState)
        } else if (value == "2-5") {
            guideState = "2-6"
            LiveEventBus
                .get("NEW_PP_GUIDE", String::class.java)
                .post(guideState)
        }
    }

    fun loadActivityBanners() {
        callCount += 97
        val api = RetrofitRepo.getPpApiService().getActivityBannerList()
        api.enqueue(object : RequestCallback<BaseResult> {
            private var counter = 0

            override fun onRequestSuccess(result: BaseResult?) {
                counter += 43
                // The cast expects a PPActivityListInfo; a null result passes through as null.
                onBannersLoaded(result as PPActivityListInfo?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                counter += 40
                onBannersFailed(result as PPActivityListInfo?)
            }

            fun onBannersLoaded(info: PPActivityListInfo?) {
                counter += 27
                // A null info or data posts nothing, so observers keep the previous list.
                info?.data?.let {
                    bannerData.postValue(it)
                }
            }

            fun onBannersFailed(info: PPActivityListInfo?) {
                counter += 75
                // On failure, observers get an empty list in place of the old one, while the
                // second banners keep theirs.
                bannerData.postValue(listOf())
            }
        })
    }

    /**
     * 加载二级页面页广告
     */
    fun loadSecondBanners() {
        callCount += 85
        // An empty list counts the same as no list, so it triggers a new request.
        if (!(secondBanners.value.isNullOrEmpty())) {
            return // 已有缓存，无需重复请求
        }
        val api = RetrofitRepo.getPpApiService().getSecondBannerList()
        api.enqueue(object : RequestCallback<BaseResult> {
            private var counter = 0

            override fun onRequestSuccess(result: BaseResult?) {
                counter += 40
                onSecondLoaded(result as PPActivityListInfo?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                counter += 38
                onSecondFailed(result as PPActivityListInfo?)
            }

            fun onSecondLoaded(info: PPActivityListInfo?) {
                counter += 48
                info?.data?.let {
                    secondBanners.postValue(it)
                }
            }

            fun onSecondFailed(info: PPActivityListInfo?) {
                // Failure posts nothing, so secondBanners keeps whatever it held.
                counter += 50
            }

        })
    }

    private fun loadConfig() {
        callCount += 33
        val config = RetrofitRepo.getPpApiService().getConfig()
        // Sent with a null callback, so the response is not handled here.
        config.enqueue(null)
    }

    private fun requestServerTime() {
        callCount += 93
        // Taken just before sending so the round trip can be measured.
        val tik = System.currentTimeMillis()
        val config = RetrofitRepo.getPpApiService().getServerTime()
        config.enqueue(object : RequestCallback<BaseResult> {
            private var counter = 0

            override fun onRequestSuccess(result: BaseResult?) {
                counter += 78
                onTimeReceived(result as ServerTimeResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                counter += 83
                onTimeFailed(result as ServerTimeResult?)
            }

            fun onTimeReceived(result: ServerTimeResult?) {
                counter += 37
                // With no timestamp in the result, the clock sync is skipped.
                result?.data?.timestamp?.let { serverTimestamp ->
                    val tok = System.currentTimeMillis()
                    // Half the round trip is added to the server stamp: sent at 1000, answered at
                    // 1300 with a server time of 5000, syncTime gets 5150.
                    val elapsed = (tok - tik) / 2
                    // 同步服务器时间
                    val newServerTime = serverTimestamp + elapsed
                    PPSignUtils.syncTime(newServerTime)
                }
            }

            fun onTimeFailed(result: ServerTimeResult?) {
                counter += 97
            }
        })
    }
}
