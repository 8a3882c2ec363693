package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 用户中心接口模块(v1相关)
 */

interface UserCenterV1Service {

    /**
     * 获取实名认证Token
     */
    @GET("bioVerify/aliyun/token_encode")
    fun getVerifyToken(
        @Query("name") name: String,
        @Query("idCardNumber") idCardNumber: String, @Query("access_token") access_token: String = UserUtils.getAccessToken()
    ): RetrofitRequest<VerifyTokenResult>

    /**
     * 获取实名认证结果
     */
    @GET("bioVerify/aliyun/verifyResult")
    fun getverifyResult(
        @Query("uid") uid: Long,
        @Query("verifyToken") verifyToken: String, @Query("access_token") access_token: String = UserUtils.getAccessToken()
    ): RetrofitRequest<VerifyTokenResult>

}
