/*
 * Fetches named remote configuration in two steps. It first asks the server for the config's state
 * number, then downloads the full config data only when there is no cached copy, the state has
 * changed, or the state request reports a failure. Downloaded data is cached under the cache id's
 * name and then dispatched by cache id: public config only notifies, Android config is parsed into
 * properties, and the update config lists config names to request again. cacheIdByConfigName is
 * written by requestStates and read by that update path, so a config can only be refreshed after
 * it has been requested once. All notifications are posted to the main thread.
 */
package com.welnotix.android.framework.utils

import android.os.Handler
import android.os.Looper
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.FlintUpdateListData
import com.welnotix.android.cloudapi.result.FlintStateResult
import com.welnotix.android.cloudapi.result.JsonObjectSerializable
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.utils.retrofit.NetCallBack
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.FlintService
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FlintManager {

    /**
     * Every DataChangeNotification call goes through this main-looper handler, so observers run on
     * the main thread whichever thread the network callback used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 保存 配置名 对应的 缓存id，收到更新配置时 用于 重新请求
    private val cacheIdByConfigName = mutableMapOf<String, ObjectCacheID>()

    // 默认发布空间
    private val defaultSpaceName = "meme"

    /**
     * 请求 配置
     */
    @JvmStatic
    fun requestConfig(configName: String, cacheId: ObjectCacheID) {
        requestStates(configName, cacheId, defaultSpaceName)
    }

    /**
     * 请求 配置的 最新状态 state
     */
    @JvmStatic
    fun requestStates(configName: String, cacheId: ObjectCacheID, spanceName: String) {
        // 记录配置名 和 缓存id
        LogUtils.logInfo("Flint", "request config->config:${configName},space:$spanceName")
        // This is written before the request is sent, so a later update-config dispatch can map
        // the name back to its cache id. Requesting the same name again overwrites the earlier id.
        cacheIdByConfigName[configName] = cacheId

        // 请求
        RetrofitManager
            .getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
            .getStates(configName, spanceName)
            .enqueue(object : NetCallBack<FlintStateResult>() {
                override fun onRequestSuccess(t: FlintStateResult?) {
                    handleState(t)
                }

                // onRequestFailure still downloads the data, with state -1. onError, by contrast,
                // downloads nothing and only reports failure for the Android config.
                override fun onRequestFailure(t: FlintStateResult?) {
                    // 如果 失败，仍然 拉取一次
                    handleFailure(t)
                }

                override fun onError(error: String) {
                    super.onError(error)
                    notifyAndroidFailure(cacheId)
                }

                private fun handleState(t: FlintStateResult?) {
                    // 如果已有了 response，并且 state 和 缓存中的相同，就不需要同步请求数据了
                    val cache = Cache.getJsonObject(cacheId.name)
                    // Example: with a cached state of 5, a response state of 5 skips the download,
                    // while a response state of 6 downloads the data and caches it with state 6.
                    if (cache == null || t == null || t.state != cache.state) {
                        // 根据状态 去 拉取 数据
                        fetchConfigData(t?.state ?: -1, configName, cacheId, spanceName)
                    } else {
                        // 如果 android 配置 请求成功
                        if (cacheId == ObjectCacheID.PROPERTIES_ANDROID) {
                            mainHandler.post {
                                DataChangeNotification.getInstance()
                                    .notifyChanged(IssueKey.ISSUE_FLINT_ANDROID_SUCCESS)
                            }
                        }
                    }
                }

                private fun handleFailure(t: FlintStateResult?) {
                    // -1 fails the state > 0 check in fetchConfigData, so this data is cached
                    // without any server state set on it.
                    fetchConfigData(-1, configName, cacheId, spanceName)
                }
            })
    }

    /** A failed request for the Android properties is announced on the main thread. */
    private fun notifyAndroidFailure(cacheID: ObjectCacheID) {
        if (cacheID == ObjectCacheID.PROPERTIES_ANDROID) {
            mainHandler.post {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_FLINT_ANDROID_FAILURE)
            }
        }
    }

    /**
     * 获取配置详情
     */
    @JvmStatic
    private fun fetchConfigData(state: Int, configName: String, cacheID: ObjectCacheID, spaceName: String = defaultSpaceName) {
        RetrofitManager
            .getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
            .getConfigData(configName)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    notifyAndroidFailure(cacheID)
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (!response.isSuccessful) {
                        notifyAndroidFailure(cacheID)
                        return
                    }
                    val jsonObject = JsonObjectSerializable()
                    // Only positive states are stored on the cached object. A value of 0 or -1
                    // leaves its state unset.
                    if (state > 0) {
                        jsonObject.state = state
                    }
                    // The string template turns a null body into the literal text "null".
                    jsonObject.string = "${response.body()}"
                    // The data is cached before dispatch so that the next state check in
                    // handleState has something to compare against.
                    Cache.setJsonObject(cacheID.name, jsonObject)
                    // 数据 分发
                    dispatchResult(cacheID, jsonObject)
                }

            })
    }

    /**
     * 根据参数对应分发或者处理结果
     */
    private fun dispatchResult(cacheID: ObjectCacheID, stringResult: JsonObjectSerializable) {
        // Cache ids not listed here fall through with no notification.
        when (cacheID) {
            ObjectCacheID.PROPERTIES_PUBLIC -> {
                mainHandler.post {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS)
                }
            }
            // 如果 android 配置 请求成功
            ObjectCacheID.PROPERTIES_ANDROID -> {
                // If parsing fails, the map is null and the properties stay as they were. The
                // success notification below is posted anyway.
                val map = parseJsonToMap(stringResult.string);
                if (map != null) {
                    Cache.setProperties(map)
                }
                mainHandler.post {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_FLINT_ANDROID_SUCCESS)
                }
            }
            // Each listed name is requested again through requestConfig, which always uses the
            // default space. Names never requested before have no cache id and are skipped.
            ObjectCacheID.FLINT_UPDATE_CONFIG -> {
                // 更新 配置
                // 先转换 listData 中的 updateName 包含的 需要更新的 配置名 列表
                val updateData = JSONUtils.fromJson(stringResult.string, FlintUpdateListData::class.java)
                // 然后遍历 列表，根据 配置名 重新请求配置
                updateData?.updateName?.forEach {
                    // 根据 配置名 去获取缓存id
                    val cacheID = cacheIdByConfigName[it]
                    if (cacheID != null) {
                        requestConfig(it, cacheID)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Reads only top-level keys and stores each value through toString, so nested objects become
     * JSON text. For example, {"a":1,"b":{"c":true}} gives a="1" and b="{"c":true}". An empty
     * object gives an empty map, and any parse exception gives null.
     */
    private fun parseJsonToMap(jsonString: String): Map<String, String>? {
        try {
            val jsonObject = JSONObject(jsonString)
            val keys = jsonObject.keys()
            val map = mutableMapOf<String, String>()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jsonObject.get(key).toString()
            }
            return map
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

}
