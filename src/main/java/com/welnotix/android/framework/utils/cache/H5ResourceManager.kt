/*
 * Serves cacheable web page resources from a disk cache and fills that cache both ahead of time
 * and on demand. prefetchResources fetches a resource list, then downloads on a worker thread
 * every listed file not yet cached. openCachedStream downloads a miss on the calling thread and
 * returns a stream from the cache. All storage goes through WebViewCache, whose directory name is
 * reset before each use.
 */
package com.welnotix.android.framework.utils.cache

import android.content.Context
import com.welnotix.android.cloudapi.result.H5ResourceResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.H5StaticFileService
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import java.io.InputStream
import java.net.URI

/**
 * H5离线资源管理接口
 */
object H5ResourceManager {

    val logTag = "X5WebViewClient"
    /**
     * 静态文件预加载接口地址: the cached properties' "h5_static_url" when set (a local server), else the H5 host
     */
    private val baseUrl: String
        get() = Cache.getProperties()?.get("h5_static_url") ?: "https://app.live-studio.example/2339/h5/"
    /**
     * 预加载资源配置文件
     */
    val prefetchFileName = "prefetch-static-files.json"

    val prefetchFilePath = "_next/static/$prefetchFileName?"

    var nextBaseUrl = baseUrl + "_next/"
        get() {
            return field
        }

    /**
     * 初始化缓存
     */
    @JvmStatic
    fun initCache(context: Context) {
        WebViewCache.resetCacheDir()
    }

    /**
     * 预加载静态资源
     */
    @JvmStatic
    fun prefetchResources() {

        // When the property flag is off, prefetching is skipped, but on-demand caching in
        // openCachedStream is not gated by this flag.
        if (!PropertiesUtils.isH5PrefetchEnabled()) {
            return
        }

        RetrofitManager.getApiService(baseUrl, H5StaticFileService::class.java).getResourceList().enqueue(object : RequestCallback<H5ResourceResult> {

            override fun onRequestSuccess(result: H5ResourceResult?) {
                // A null result ends the callback with nothing cached.
                val data = result ?: return
                resetCachePath()
                // The downloads run off the callback thread because each cacheResource call makes
                // a blocking HTTP request.
                ThreadManager.getInstance().execute {
                    data.files.forEach {
                        val fileUrl = "${data.cdnUrl}$it"
                        if (!WebViewCache.hasResource(fileUrl)) {
                            WebViewCache.cacheResource(fileUrl)
                        }
                    }
                }
            }

            override fun onRequestFailure(result: H5ResourceResult?) {
            }
        })
    }

    fun openCachedStream(url: String): InputStream? {
        if (isCacheable(url)) {
            resetCachePath()
            // A miss triggers a synchronous download, and if that download fails the second lookup
            // returns null.
            if (WebViewCache.getResource(url) == null) {
                WebViewCache.cacheResource(url)
            }
            return WebViewCache.getResource(url)
        }
        return null
    }

    fun getMimeType(url: String): String {
        val ux = URI(url)
        val path = ux.path
        // Only the URI path is matched, so a query such as "?v=2" does not stop ".js" from
        // matching.
        return when {
            path.endsWith(".js") -> {
                "text/javascript"
            }
            path.endsWith(".css") -> {
                "text/css"
            }
            path.endsWith(".jpg") || path.endsWith(".avatar") || path.endsWith(".png") -> {
                "image/jpeg"
            }
            else -> {
                "text"
            }
        }
    }

    private fun isCacheable(url: String): Boolean {
        val ux = URI(url)
        val path = ux.path
        val host = ux.host
        // The host is null for relative or opaque URIs, which makes them uncacheable. Note that
        // ".png" is absent from this list.
        return host != null
                && ((host.endsWith("app.live-studio.example") || host.endsWith("lib.live-studio.example") || host.endsWith("img.live-studio.example") || host.endsWith("img-photo.live-studio.example") || host == URI(baseUrl).host))
                && (path.endsWith(".js") || path.endsWith(".css") || path.endsWith(".jpg") || path.endsWith(".avatar"))
    }

    private fun resetCachePath() {
        WebViewCache.resetCacheDir()
    }

    fun clearCache() {
        // The disk cache is deleted and dropped first, so the next access reopens a fresh cache in
        // the default directory.
        WebViewCache.closeDiskCache()
        WebViewCache.resetCacheDir()
    }
}
