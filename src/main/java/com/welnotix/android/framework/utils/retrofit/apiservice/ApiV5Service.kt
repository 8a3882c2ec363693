/*
 * Declares the single v5 endpoint that fetches stream push key info, sending the access token and
 * stream id as query parameters.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.StreamRequireInfosResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiV5Service {

    /**
     * V5获取请求推流密钥
     */
    @GET("common/zego-push-key")
    fun getStreamRequireInfos(@Query("access_token") access_token: String, @Query("stream_id") stream_id: String): RetrofitRequest<StreamRequireInfosResult>

}
