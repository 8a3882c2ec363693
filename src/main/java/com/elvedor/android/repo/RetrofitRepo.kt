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
            ApiProxy.getInstance().setService(this)
        }
    }

    private val apiHostServiceLazy = lazy {
        RetrofitUtils.getDomainService(
            ApiHostService::class.java,
            SetLoader()
        ).apply {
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
}
