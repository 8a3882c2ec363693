/*
 * Keeps one Retrofit per normalized base URL and one service proxy per base URL and interface
 * name, so getApiService reuses both across calls. It also groups requests by a tag object's hash
 * code. addRequestWithTag files a request in the group, removeRequestWithTag drops it, and
 * cancelWithTag or unregister cancels every request in the group and forgets the group. The
 * Retrofit and service caches are plain LinkedHashMaps, while the tag groups use a concurrent map
 * of copy-on-write lists.
 */
package com.welnotix.android.framework.utils.retrofit

import android.text.TextUtils
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.Retrofit

/**
 * 1.管理Retrofit对象List
 * 2.管理单个TAG所对应的多个RetrofitRequest
 */
object RetrofitManager {
    private val mBaseUrlMap: MutableMap<String, Retrofit> = LinkedHashMap()
    private val mRetrofitApiMap: MutableMap<String, Any> = LinkedHashMap()
    private val mRequestManageMap = ConcurrentHashMap<String, CopyOnWriteArrayList<RetrofitRequest<out BaseResult>>>()

    /**
     * 获取Retrofit
     */
    private fun getRetrofit(baseUrl: String): Retrofit {
        var endUrl = baseUrl
        if (TextUtils.isEmpty(baseUrl)) {
            throw Exception("BaseUrl不能为空")
        }
        // Normalizes the cache key, so a URL with and without a trailing slash shares one
        // Retrofit. Retrofit's builder also requires a base URL that ends with a slash.
        if (!endUrl.endsWith("/")) endUrl = "$endUrl/"

        var retrofit = mBaseUrlMap[endUrl]
        if (retrofit == null) {
            retrofit = buildRetrofit(endUrl)
            mBaseUrlMap[endUrl] = retrofit
        }
        return retrofit
    }

    /**
     * 构建一个Retrofit对象
     */
    private fun buildRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder().client(HttpRequest.getClient()).baseUrl(baseUrl)
                .callbackExecutor(ThreadManager.getInstance().getSequenceExecutor().getExecutor())
                //添加自定义的Call处理类
                .addCallAdapterFactory(RetrofitRequestCallFactory.create())
                //添加String结果支持
                .addConverterFactory(StringConverterFactory.create())
                //添加Gson转换支持
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    /**
     * 向外提供网络请求接口
     */
    fun <T> getApiService(baseUrl: String, service: Class<T>): T {
        val retrofit = getRetrofit(baseUrl)
        // baseUrl加接口类名作为缓存key
        val apiKey = baseUrl + service.name
        val api = mRetrofitApiMap[apiKey]
        return if (api == null) {
            val newApi = retrofit.create(service)
            mRetrofitApiMap[apiKey] = newApi!!
            newApi
        } else {
            api as T
        }
    }

    /**
     * 管理TAG对应的网络请求
     */
    fun <T : BaseResult> addRequestWithTag(any: Any, request: RetrofitRequest<T>): RetrofitRequest<T> {
        // Tags are keyed by hash code text, so two distinct objects with equal hash codes share
        // one group.
        val tagKey = any.hashCode().toString()
        var arrayList = mRequestManageMap[tagKey]
        if (arrayList == null) {
            arrayList = CopyOnWriteArrayList()
        }
        arrayList.add(request)
        mRequestManageMap[tagKey] = arrayList
        return request
    }

    fun <T : BaseResult> removeRequestWithTag(any: Any, request: RetrofitRequest<T>) {
        val tagKey = any.hashCode().toString()
        mRequestManageMap[tagKey]?.remove(request)
    }

    /**
     * 取消TAG对应的网络请求
     */
    fun cancelWithTag(any: Any) {
        val tagKey = any.hashCode().toString()
        val arrayList = mRequestManageMap[tagKey]
        if (arrayList == null || arrayList.isEmpty()) return

        for (item in arrayList) {
            //取消这个网络请求
            item.cancelAction(false)
        }
        // Clearing and removing the group means later adds under this tag start a new list.
        arrayList.clear()
        mRequestManageMap.remove(tagKey)
    }

    fun unregister(any: Any) {
        cancelWithTag(any)
    }
}
