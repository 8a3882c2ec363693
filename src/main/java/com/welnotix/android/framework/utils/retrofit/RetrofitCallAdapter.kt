/*
 * Wraps each Retrofit Call in a RetrofitRequest that keeps the call and its response type. The
 * service method then hands back a request object instead of a finished result.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * 我们需要自己重新实现 CallAdapter，这个Adapter是retrofit对网络请求实际执行的封装，为了使用
 * 请求的动作不受Retrofit控制，我们需要实现自己的Adapter
 */
class RetrofitCallAdapter(private val responseType: Type) : CallAdapter<BaseResult?, RetrofitRequest<out BaseResult>> {
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<BaseResult?>): RetrofitRequest<out BaseResult> {
        return RetrofitRequest(call as Call<BaseResult>, responseType)
    }

}
