/*
 * Fetches config state or raw config text from a path built as space name followed by config name.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.FlintStateResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface FlintService {

    /**
     * The arguments are in the reverse order of the path, so getStates("x") requests
     * "states/meme/x".
     */
    @GET("states/{spaceName}/{config}")
    fun getStates(@Path("config")config: String, @Path("spaceName")spaceName: String = "meme"): RetrofitRequest<FlintStateResult>

    @GET("{spaceName}/{config}")
    fun getConfigData(@Path("config")config: String, @Path("spaceName")spaceName: String = "meme"): Call<String>

}
