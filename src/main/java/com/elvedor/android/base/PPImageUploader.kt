/*
 * Uploads a local image file to Qiniu storage in two asynchronous steps. It first asks the app's
 * API for an upload token keyed by type, channel and file suffix, then hands the file and that
 * token to the UploadManager. Results reach the caller only through UploadCallback, which carries
 * the requestId back so one callback can serve several uploads. The UploadManager is built once
 * per instance with its own DNS resolvers, upload zone and timeouts, and getInstance exposes one
 * lazily created instance.
 */
package com.elvedor.android.base

import com.alibaba.security.common.utils.JsonUtils
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.qiniu.android.common.ServiceAddress
import com.qiniu.android.common.Zone
import com.qiniu.android.dns.DnsManager
import com.qiniu.android.dns.IResolver
import com.qiniu.android.dns.NetworkInfo
import com.qiniu.android.dns.local.AndroidDnsServer
import com.qiniu.android.dns.local.Resolver
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import java.net.InetAddress

/**
 * 图片上传相关类
 *
 */
class PPImageUploader {
    private val uploadManager: UploadManager
    private val uploadOptions: UploadOptions = UploadOptions(null, null, false, null, null)
    init {
        //创建DnsManager，并配置指定的dns服务器
        val dnsResolvers: Array<IResolver> = try {
            val iResolver = AndroidDnsServer.defaultResolver()
            val resolver = Resolver(InetAddress.getByName("119.29.29.29"))
            arrayOf(iResolver, resolver)
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
        val dnsManager = DnsManager(NetworkInfo.normal, dnsResolvers)
        val backupIps = arrayOf("upload-z2.qbox.me", "up-z2.qbox.me")
        // The upload host is Qiniu's unless the cached properties set "qiniu_upload_url" (a local server).
        val uploadUrl = Cache.getProperties()["qiniu_upload_url"]
        // Both service addresses share the same backup host list.
        val zone = Zone(
                ServiceAddress(uploadUrl ?: "https://upload-z2.qbox.me", backupIps),
                ServiceAddress(uploadUrl ?: "https://up-z2.qbox.me", backupIps))
        val configuration = Configuration.Builder()
                .connectTimeout(90)           // 链接超时
                .responseTimeout(90)          // 服务器响应超时
                .zone(zone)
                .dns(dnsManager)        //指定DnsManager
                // The SDK's last call of a resumable upload (mkfile, for a file over 512 KB) drops the address's port: put it back.
                .urlConverter { url -> if (uploadUrl == null) url else url.replaceFirst(uploadUrl.replace(Regex(":\\d+$"), "") + "/", "$uploadUrl/") }
                .build()
        uploadManager = UploadManager(configuration)
    }
    /**
     * 上传文件
     *
     * @param requestId 请求号（用于区分头像或其它）
     * @param filePath 上传的文件路径
     * @param type 文件所属类型（用于路径规划）
     * @param channel 文件所属渠道（用于路径规划）
     * @param callback 回调对象
     */
    fun uploadFile(id: Int, filePath: String, dirType: String, bizType: String, callback: UploadCallback? = null) {
        // The suffix is everything after the last dot, so photo.jpg yields jpg. A path with no dot
        // returns without calling the callback.
        val index = filePath.lastIndexOf('.')
        //异常文件不处理
        if (index == -1) return
        val suffix = filePath.substring(index + 1, filePath.length)
        fetchTokenAndUpload(id, filePath, dirType, bizType, suffix, callback)
    }
    /**
     * 获取上传所需token并上传文件
     *
     * @param requestId 请求号（用于区分头像或其它）
     * @param filePath 上传的文件路径
     * @param type 文件所属类型（用于路径规划）
     * @param callback 回调对象
     */
    private fun fetchTokenAndUpload(requestId: Int, filePath: String, type: String, channel: String, suffix: String, callback: UploadCallback? = null) {
        val host = APIConfig.getPPAPIHost()
        RetrofitManager.getApiService(host, PPFileInterface::class.java)
		    .requestUploadToken(type, channel, suffix)
		    .setClass( FileTokenResult::class.java)
                    .enqueue(object : RequestCallback<FileTokenResult> {
                        override fun onRequestFailure(result: FileTokenResult?) {
                            handleTokenError(result)
                        }

                        override fun onRequestSuccess(result: FileTokenResult?) {
                            handleTokenResult(result)
                        }
                        // A successful response with no data is still reported as a failure, using
                        // a fixed message.
                        private fun handleTokenResult(result: FileTokenResult?) {
                            result?.data?.let {
                                uploadWithToken(requestId, filePath, it, suffix, callback)
                            } ?: run {
                                callback?.onUploadFailure("获取上传token失败")
                            }
                        }
                        private fun handleTokenError(result: FileTokenResult?) {
                            // serverMsg is null when the result itself is null, so onError can
                            // receive null.
                            callback?.onUploadFailure(result?.serverMsg)
                        }
                    })
    }
    private fun uploadWithToken(requestId: Int, filePath: String, data: FileTokenData, suffix: String, callback: UploadCallback? = null)  {
        try {
            // put completes asynchronously. The lambda reports success or failure to the callback
            // and logs the key, info and response either way.
            uploadManager.put(filePath, data.filekey, data.token, { key, info, response ->
                if (info.isOK) {
                    // The URL is plain concatenation, so domain d/ and key k.jpg yield d/k.jpg.
                    val url = data.domain + key
                    callback?.onUploadSuccess(requestId, url, suffix)
                }else {
                    callback?.onUploadFailure(JsonUtils.toJSON(response))
                }
                LogUtils.i("qiniu", "$key,\r\n $info,\r\n $response")
            }, uploadOptions)
        } catch (e: Exception) {
            PromptUtils.showToast("图片文件上传失败,请稍后重试")
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Created on first use under a lock, so the DNS and zone setup runs once.
         */
        private val uploader: PPImageUploader by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PPImageUploader()
        }

        @JvmStatic
        fun getInstance(): PPImageUploader {
            return uploader
        }

        // The name the report model reads for the same uploader.
        val instance: PPImageUploader
            @JvmName("instanceProperty") get() = uploader
    }
}
