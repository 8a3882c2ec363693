/*
 * Stores downloaded web resources in a DiskLruCache with one value per entry, keyed by the MD5 hex
 * of the resource URL. Each public accessor opens the cache lazily through initDiskCache, in a
 * directory named by cacheDir under the app's cache location. cacheResource downloads into an
 * editor, while getResource and hasResource read the same hashed key. closeDiskCache deletes the
 * cache and clears the reference, so the next access reopens it and uses any cacheDir set in
 * between.
 */
package com.welnotix.android.framework.utils.cache

import android.content.Context
import android.os.Environment
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.LogUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okio.Okio

object WebViewCache {
    /**
     * Both values are passed to DiskLruCache.open, and readers and writers use only value index 0.
     */
    var appVersion = 1
    /**
     * 每个缓存条目对应的值个数
     */
    var valueCount = 1
    /**
     * 256M缓存空间
     */
    var maxCacheSize: Long = 256 * 1024 * 1024

    var diskCache: DiskLruCache? = null

    /**
     * 默认缓存目录名
     */
    var cacheDirName: String = "webview_cache"

    /**
     * Only the name changes, and an already opened diskCache keeps its directory until
     * closeDiskCache clears it.
     */
    fun resetCacheDir(path: String = cacheDirName) {
        cacheDir = path
    }
    /**
     * 当前使用的缓存目录名
     */
    var cacheDir: String = "webview_cache"
        get() {
            return field
        }
    private fun initDiskCache(): Boolean {
        // An opened cache is reused. A thrown open returns false, while a null directory leaves
        // diskCache null but still returns true.
        if (diskCache == null) {
            try {
                val context = BaseApplication.getApplication()
                val cacheDir = resolveCacheFile(context, cacheDir)
                if (cacheDir != null) {
                    diskCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxCacheSize)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

        }
        return true
    }

    fun cacheResource(key: String) {
        if (!initDiskCache()) {
            return
        }
        val diskLruCacheEditor = diskCache?.edit(hashKeyForDisk(key))
        // If edit yields no editor, nothing is downloaded.
        if (diskLruCacheEditor != null) {
            try {
                // The editor is committed only when the download succeeds and is aborted
                // otherwise.
                if (downloadInto(key, diskLruCacheEditor.newOutputStream(0)))
                    diskLruCacheEditor.commit()
                else
                    diskLruCacheEditor.abort()
                diskCache?.flush()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun getResource(key: String): InputStream? {
        if (!initDiskCache()) {
            return null
        }
        val diskLruCacheEditor = diskCache?.get(hashKeyForDisk(key))
        if (diskLruCacheEditor != null) {
            return diskLruCacheEditor.getInputStream(0)
        }
        return null
    }

    fun hasResource(key: String): Boolean {
        if (!initDiskCache()) {
            return false
        }
        val cache = diskCache
        // A closed cache is treated as a miss instead of being queried.
        if (cache == null || cache.isClosed()) {
            return false
        }
        val diskLruCacheEditor = cache.get(hashKeyForDisk(key))
        if (diskLruCacheEditor != null) {
            LogUtils.logDebug("X5WebViewClient", "文件存在 $key")
            return true
        }
        return false
    }

    private fun downloadInto(key: String, outputStream: OutputStream): Boolean {
        //如果在缓存中没读到则下载保存
        var isSuccess = false
        LogUtils.logDebug("X5WebViewClient", "下载文件 $key")

        try {
            val request = Request.Builder().url(key).build()
            val response = HttpRequest.getClient().newCall(request).execute()
            val sink = Okio.buffer(Okio.sink(outputStream))
            try {
                val byteStream = response.body()?.byteStream()
                // A response without a body leaves isSuccess false.
                if (byteStream != null) {
                    val source = Okio.buffer(Okio.source(byteStream))
                    sink.write(source.readByteArray())
                    source.timeout().deadline(1L, TimeUnit.SECONDS)
                    sink.close()
                    source.close()
                    isSuccess = true
                    LogUtils.logDebug("X5WebViewClient", "保存成功")
                }
            } finally {
                response.body()?.close()
                sink.close()
            }
        } catch (e: IOException) {
            // Only IOException is caught here, so other exceptions reach the catch in
            // cacheResource.
            e.printStackTrace()
        }

        return isSuccess
    }

    private fun resolveCacheFile(context: Context, cacheDir: String): File? {
        // isExternalStorageRemovable()，该方法的作用是判断存储设备是否可以被移除，内置存储设备是不可移除的，而比如SD卡等就是可移除存储设备。
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        // 如果不是可移除存储设备或者是存储设备已经被挂载，则使用外部存储坐位缓存目录，否则使用内部存储作为缓存目录
        val externalFilePath =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
                // The external cache dir is used when media is mounted or storage is built in, and
                // a null externalCacheDir becomes an empty path.
                context.externalCacheDir?.path ?: ""
            } else {
                context.cacheDir.path
            }

        // An empty path yields null, which leaves the disk cache unopened.
        if (externalFilePath.isEmpty()) {
            return null
        }
        // For example, "/data/cache" and "webview_cache" give "/data/cache/webview_cache".
        return File(externalFilePath + File.separator + cacheDir)
    }

    @JvmStatic
    fun closeDiskCache() {
        try {
            diskCache?.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The reference is cleared even if delete throws, so the next access tries to open the
        // cache again.
        diskCache = null
    }

    /**
     * MD5 yields 16 bytes, which give 32 hex characters. Without MD5, the decimal String hash code
     * is used instead.
     */
    private fun hashKeyForDisk(key: String): String {
        return try {
            val mDigest = MessageDigest.getInstance("MD5")
            mDigest.update(key.toByteArray())
            toHex(mDigest.digest())
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
    }

    private fun toHex(digest: ByteArray): String {
        val hexString = StringBuilder()
        for (aDigest in digest) {
            // Masking turns a negative byte such as -1 into 255, which gives "ff", and a value of
            // 10 gives "a", which is padded to "0a".
            val hex = Integer.toHexString(0xFF and aDigest.toInt())
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }
        return hexString.toString()
    }
}
