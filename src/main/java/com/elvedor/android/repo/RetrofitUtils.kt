/*
 * Creates RetrofitRepo's services through RetrofitManager on the host the SetLoader names for
 * each kind of service.
 */
package com.elvedor.android.repo

import com.welnotix.android.framework.utils.retrofit.RetrofitManager

/**
 * Each method asks the loader for its host on every call and hands it, with the interface, to
 * RetrofitManager; the domain and funny-domain methods both end on the main API URL through
 * SetLoader.
 */
object RetrofitUtils {
    @JvmStatic
    fun <T> getStaticDomainService(service: Class<T>, loader: SetLoader): T =
        RetrofitManager.getApiService(loader.staticDomain(), service)

    @JvmStatic
    fun <T> getDomainService(service: Class<T>, loader: SetLoader): T =
        RetrofitManager.getApiService(loader.domain(), service)

    @JvmStatic
    fun <T> getFunnyDomainService(service: Class<T>, loader: SetLoader): T =
        RetrofitManager.getApiService(loader.funnyDomain(), service)

    @JvmStatic
    fun <T> getUserCenterService(service: Class<T>, loader: SetLoader): T =
        RetrofitManager.getApiService(loader.userCenterDomain(), service)
}
