/*
 * Backs a game center screen: at creation it fetches festival data, then user info, and copies the
 * festival's kursaal_config pourings values into the user info so that userInfo observers see
 * both. Each callback checks whether the other LiveData already holds a value, so whichever
 * response arrives later does the merge. Server flags in the user info become one-off events on
 * event, and exchangeItem refetches user info after a successful exchange. collectShopItems and
 * isThreeLandlordShown only read the data passed in and the property cache.
 */
package com.elvedor.android.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welnotix.android.cloudapi.data.GameFestivalData
import com.welnotix.android.cloudapi.data.GameFestivalResult
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.HappyGameUserInfoResult
import com.welnotix.android.cloudapi.data.ShopItem
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SingleEventLiveData

class GameCenterViewModel : ViewModel() {

    private val userInfoLiveData = MutableLiveData<HappyGameUserInfo>()
    var userInfo: LiveData<HappyGameUserInfo> = userInfoLiveData

    private val festivalLiveData = MutableLiveData<GameFestivalData>()
    var festival: LiveData<GameFestivalData> = festivalLiveData

    /**
     * Emits key and payload pairs; observers tell the events apart by the string key, either
     * "SHOW_SESSION_UPGRADE_DIALOG" or "SHOW_LOGIN_GIFT".
     */
    private val eventLiveData = SingleEventLiveData<Pair<String, Any?>>()
    val event: LiveData<Pair<String, Any?>> = eventLiveData

    init {
        loadFestival()
    }

    fun refreshUserInfo() {
        RetrofitRepo.ppApiService.getHappyGameUserInfo().enqueue(viewModelScope, object : RequestCallback<HappyGameUserInfoResult> {
            // Failures are ignored, so userInfo keeps its last value.
            override fun onRequestFailure(result: HappyGameUserInfoResult?) {
            }

            override fun onRequestSuccess(result: HappyGameUserInfoResult?) {
                // If festival data is already loaded, its pourings settings are copied onto the
                // new info before it is published; otherwise loadFestival adds them when its own
                // response arrives.
                result?.data?.let { info ->
                    festivalLiveData.value?.let {
                        info.sessionRisingPourings = it.kursaal_config?.session_rising_pourings
                        info.risingPouringsTimes = it.kursaal_config?.rising_pourings_times
                    }
                    userInfoLiveData.value = info
                    if (!info.show_automatic_session.isNullOrEmpty()) {
                        eventLiveData.value = "SHOW_SESSION_UPGRADE_DIALOG" to info.show_automatic_session
                    }
                    if (info.show_login_gift) {
                        // The login gift payload is a nested pair of first_get_login_gift and
                        // get_login_gift_value.
                        eventLiveData.value = "SHOW_LOGIN_GIFT" to (info.first_get_login_gift to info.get_login_gift_value)
                    }
                }
            }
        })
    }

    fun exchangeItem(id: String) {
        RetrofitRepo.ppApiService.exchangeShopItem(id)
            .enqueue(viewModelScope, object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("兑换成功")
                    // Refetches so that userInfo reflects the exchange.
                    refreshUserInfo()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // Uses the server's message when there is one, falling back to a fixed failure
                    // text.
                    PromptUtils.showToast(result?.getServerMsg() ?: "兑换失败")
                }
            })
    }

    private fun loadFestival() {
        RetrofitRepo.ppApiService.getGameFestival()
            .enqueue(viewModelScope, object : RequestCallback<GameFestivalResult> {
                override fun onRequestFailure(result: GameFestivalResult?) {
                    refreshUserInfo()
                }

                override fun onRequestSuccess(result: GameFestivalResult?) {
                    val data = result?.data
                    // Patches the user info only if it was loaded first; apply returns the same
                    // object, and assigning it back makes observers receive the change.
                    userInfoLiveData.value?.apply {
                        sessionRisingPourings = data?.kursaal_config?.session_rising_pourings
                        risingPouringsTimes = data?.kursaal_config?.rising_pourings_times
                    }?.let { userInfoLiveData.value = it }
                    festivalLiveData.postValue(data)
                    // The first user info request is chained here, after the festival result has
                    // been posted.
                    refreshUserInfo()
                }
            })
    }

    /**
     * Collects at most three distinct shop items across all shops, in order, skipping items with
     * null or empty ids and later duplicates of an id. The size check runs after every item, so
     * both loops stop as soon as a third item is added: shops [[a, a, b], [c, d]] give a, b, c,
     * and d is never read.
     */
    fun collectShopItems(data: GameFestivalData): List<ShopItem> {
        val ids = mutableSetOf<String>()
        val result = mutableListOf<ShopItem>()
        data.kursaal_config?.shops?.let { shops ->
            loop@ for (shop in shops) {
                shop.shops?.let { items ->
                    for (item in items) {
                        item.id?.let { id ->
                            if (!id.isNullOrEmpty()) {
                                if (ids.add(id)) {
                                    result.add(item)
                                }
                            }
                        }
                        if (result.size > 2) {
                            break@loop
                        }
                    }
                }
            }
        }
        return result
    }

    fun isThreeLandlordShown(): Boolean {
        return try {
            // Only a String property counts; toBoolean is true only for "true" in any letter case,
            // so a missing, non-string or other value gives false, as does any exception.
            val value = Cache.getProperties()["game_three_landlord_show"] as? String
            if (!value.isNullOrEmpty()) value.toBoolean() else false
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }
}
