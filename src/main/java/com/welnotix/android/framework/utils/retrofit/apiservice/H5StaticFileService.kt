/*
 * Fetches the H5 prefetch file list. The default random UUID query value makes each request URL
 * unique, so an earlier cached response is not reused.
 */
package com.welnotix.android.framework.utils.retrofit.apiservice

import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import java.util.UUID
import retrofit2.http.GET
import retrofit2.http.Query

interface H5StaticFileService {

    @GET("_next/static/prefetch-static-files.json")
    fun getResourceList(@Query("radom")path:String = UUID.randomUUID().toString()): RetrofitRequest<H5ResourceResult>

}
