/*
 * Supplies StringConverter only when the declared result type is exactly String and returns null
 * otherwise. Retrofit then falls through to the next converter factory, such as the Gson one
 * registered after it.
 */
package com.welnotix.android.framework.utils.retrofit

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * 我们的一些请求需要直接返回服务器返回过来的String json，
 * 我们需要注入自己的String json类型转换
 */
class StringConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit)
            : Converter<ResponseBody, *>? {
        return if (type === String::class.java) StringConverter.INSTANCE else null
    }

    companion object {
        val INSTANCE = StringConverterFactory()

        fun create(): StringConverterFactory {
            return INSTANCE
        }
    }
}
