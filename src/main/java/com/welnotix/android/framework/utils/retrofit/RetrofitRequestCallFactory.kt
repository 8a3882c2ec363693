/*
 * Lets Retrofit service methods return RetrofitRequest. get returns null for any other return type
 * or a raw RetrofitRequest, so Retrofit tries its other adapter factories. Otherwise it takes the
 * upper bound of the first type argument, X in RetrofitRequest<X>, as the response type.
 */
package com.welnotix.android.framework.utils.retrofit

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.CallAdapter.Factory
import retrofit2.Retrofit

/**
 * 1.接口解析的时候，只处理网络请求接口
 * 2.对于返回值只处理RetrofitRequest，获取其中的泛型对象，真实网络请求，不交由Retrofit处理
 */
class RetrofitRequestCallFactory : CallAdapter.Factory() {
    override fun get(returnType: Type,
                     annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        if (Factory.getRawType(returnType) != RetrofitRequest::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            return null
        }
        val responseType = Factory.getParameterUpperBound(0, returnType)
        return RetrofitCallAdapter(responseType)
    }

    companion object {
        fun create(): RetrofitRequestCallFactory {
            return RetrofitRequestCallFactory()
        }
    }
}
