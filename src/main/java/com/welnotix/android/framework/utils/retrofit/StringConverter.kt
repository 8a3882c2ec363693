/*
 * Reads a response body whole with string() and returns it as text without parsing. One shared
 * instance serves every call.
 */
package com.welnotix.android.framework.utils.retrofit

import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 对于String类型的结果，直接返回
 */
class StringConverter : Converter<ResponseBody, String> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): String {
        return value.string()
    }

    companion object {
        val INSTANCE = StringConverter()
    }
}
