/*
 * Holds one lazily built Retrofit service for each of four interfaces and hands them out through
 * properties and several alias getters. Each service is built on first access by a RetrofitUtils
 * factory with a new SetLoader. It is then registered with ApiProxy, or with HostDiffUtils for the
 * host service, before any caller receives it. Kotlin's default lazy is synchronized, so
 * concurrent first callers share one instance and each registration runs once.
 */
package com.elvedor.android.repo

import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.framework.utils.retrofit.apiservice.UserCenterV1Service
import com.elvedor.android.PPAPIService

object RetrofitRepo {

    private val ppApiServiceLazy = lazy {
        RetrofitUtils.getStaticDomainService(
            PPAPIService::class.java,
            SetLoader()
        ).apply {
            // The registration sits inside apply, so it finishes before the value is published.
            // Three of the four services register with the same ApiProxy instance.
            ApiProxy.getInstance().setService(this)
        }
    }

    private val apiHostServiceLazy = lazy {
        RetrofitUtils.getDomainService(
            ApiHostService::class.java,
            SetLoader()
        ).apply {
            // Only the host service goes to HostDiffUtils instead of ApiProxy.
            HostDiffUtils.getInstance().setService(this)
        }
    }

    private val apiV5ServiceLazy = lazy {
        RetrofitUtils.getFunnyDomainService(
            ApiV5Service::class.java,
            SetLoader()
        ).apply {
            ApiProxy.getInstance().setService(this)
        }
    }

    private val userCenterServiceLazy = lazy {
        RetrofitUtils.getUserCenterService(
            UserCenterV1Service::class.java,
            SetLoader()
        ).apply {
            ApiProxy.getInstance().setService(this)
        }
    }

    @JvmStatic
    val PPApiService: PPAPIService get() = ppApiServiceLazy.value

    @JvmStatic
    val APIHostService: ApiHostService get() = apiHostServiceLazy.value

    @JvmStatic
    val APIV5Service: ApiV5Service get() = apiV5ServiceLazy.value

    @JvmStatic
    val UserCenterService: UserCenterV1Service get() = userCenterServiceLazy.value

    // The same services under the names the callers use.
    @JvmStatic
    fun getPpApiService(): PPAPIService = PPApiService

    /**
     * The PPApiService property getter already compiles to getPPApiService() on the JVM, so this
     * function needs a different JVM name to avoid a clash.
     */
    @JvmStatic
    @JvmName("getPPApiServiceFun")
    fun getPPApiService(): PPAPIService = PPApiService

    @JvmStatic
    fun getInstance(): PPAPIService = PPApiService

    @JvmStatic
    fun getApiService(): PPAPIService = PPApiService

    @JvmStatic
    fun get(): PPAPIService = PPApiService

    @JvmStatic
    fun getApi(): PPAPIService = PPApiService

    val ppApiService: PPAPIService
        /**
         * The getter is renamed because getPpApiService() already exists as a function. The same
         * clash is resolved the same way for apiHostService and apiV5Service below.
         */
        @JvmName("ppApiServiceProperty") get() = PPApiService

    @JvmStatic
    fun getApiHostService(): ApiHostService = APIHostService

    val apiHostService: ApiHostService
        @JvmName("apiHostServiceProperty") get() = APIHostService

    @JvmStatic
    fun getApiV5Service(): ApiV5Service = APIV5Service

    val apiV5Service: ApiV5Service
        @JvmName("apiV5ServiceProperty") get() = APIV5Service
}
